package com.dallarel.data;

/**
 * Every field is a String, including numeric ones like percent and lat.
 */
public class UploadTaskData {
	public	String		tourid;		//所属Tour
	public	String		filePath;	//要上传的图片路径
	public	String		picTitle;	//图片标题
	public	String		shareTqq;
	public	String		shareSina;
	public	String		setDate;	//上传后图片日期设置 0或1
	public	String		lat;		//纬度 选填
	public	String		lng;		//经度 选填
	public	String		taskId;
	public	String		percent;	//进度
	public	String		name;		//图片名
	public	String		submit;
	public	String		timestamp;
}
