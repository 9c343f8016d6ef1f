/*
 * Persists badge counters (messages, team messages, private mail, notifications, new fans, likes,
 * tours) as one serialized NotificationData object in a single app-private file. Every getter
 * deserializes the file and reads one field, returning 0 when the file is missing or unreadable.
 * Every setter reads the whole object, changes one field and writes the whole object back, so the
 * other counters survive. File access goes through the application singleton, so it must exist
 * before any call.
 */
package com.dallarel.app;

import android.content.Context;

import com.dallarel.data.NotificationData;
import com.dallarel.util.debug.Dbg;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/** 
 * 消息的dao管理
 *
 */
public class NotificationDao {
    
    
    /**
     * File name inside the app's private files directory; write and readData both use it.
     */
    public static final String DATA_PATH      ="notification_data";
    
    public static final String KEY_NEW_MSG="newMsg";
    public static final String KEY_NEW_TEAM_MSG="newTeamMsg";
    public static final String KEY_NEW_PM    ="newPM"; 
    public static final String KEY_NEW_NOTIFY="newNotify";
    public static final String KEY_FANS      ="newFans";
    public static final String KEY_NEW_LIKE  ="newLike";
    public static final String KEY_TOUR      ="tour";//news参数的名称
    
    /**
     * Eagerly created singleton with no fields of its own, so all state lives in the file.
     */
    private  static final NotificationDao INSTANCE = new NotificationDao();
    private NotificationDao(){}
    
    
    public static NotificationDao getInstance(){
        return INSTANCE;
    }
    
    
    /**
     * 获取新消息数
     */
    public int getNewMsg(){
        NotificationData data = readData();
        return data == null ? 0 : data.getNewMsg();
    }
    
    /**
     * 写入新消息数字
     */
    public void putNewMsg(int num){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setNewMsg(num);
        write(data);
    }
    
    /**
     * 获取新活动消息数
     */
    public int getNewTeamMsg(){
        NotificationData data = readData();
        return data == null ? 0 : data.getNewTeamMsg();
    }
    
    /**
     * 写入新活动消息数字
     */
    public void putNewTeamMsg(int num){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setNewTeamMsg(num);
        write(data);
    }
    
    
    /**
     * 新信数量
     */
    public int getNewPM(){
        NotificationData data = readData();
        return data == null ? 0 : data.getNewPM();
    }
    
    /**
     * Logs the count first; otherwise it does the same read-modify-write as the other setters.
     */
    public void putNewPM(int count){
        Dbg.log(Dbg.SCOPE.NOTIFICATION, "mail count: "+count);
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setNewPM(count);
        write(data);
    }
    
    /**
     * 新通知数量
     */
    public int getNewNotify(){
        NotificationData data = readData();
        
        
        return data == null ? 0 : data.getNewNotify();
    }
    
    public void putNewNotify(int count){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setNewNotify(count);
        write(data);
    }
    
    /**
     * 新增粉丝数量
     */
    public int getNewFansCount(){
        NotificationData data = readData();
        return data == null ? 0 : data.getFans();
    }
    
    public void putNewFansCount(int count){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setFans(count);
        write(data);
    }
    
    
    
    /**
     * 新赞数量
     */
    public int getNewLike(){
        NotificationData data = readData();
        return data == null ? 0 : data.getNewLike();
    }
    
    
    
    
    public void putNewLike(int count){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setNewLike(count);
        write(data);
    }
    
    
    
    
    /**
     * 新游记数
     */
    public int getNewTourCount(){
        NotificationData data = readData();
        return data == null ? 0 : data.getTour();
    }
    
    
    
    
    public void putNewTourCount(int count){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        }
        data.setTour(count);
        write(data);
    }
    
    /**
     * 清空小红点数据
     */
    public void clear(){
        NotificationData data = readData();
        if (data == null) {
            data = new NotificationData();
        } else {
            data.setNewLike(0);
            data.setFans(0);
            data.setNewMsg(0);
            data.setNewNotify(0);
            data.setNewPM(0);
            data.setTour(0);
        }
        write(data);
    }
    
    
    
    public void write(NotificationData data){
        FileOutputStream fos;
        try {
            // Opening without MODE_APPEND replaces the file's contents, so the file holds exactly
            // one object and readData only needs to read the first.
            fos = DallarelApplication.getInstance().openFileOutput(
                    DATA_PATH, Context.MODE_MULTI_PROCESS);
            // A failed open skips the write silently; callers get no signal.
            if (fos == null) return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Uses Java serialization, so NotificationData must be Serializable; otherwise
            // writeObject throws NotSerializableException, which is caught below as an
            // IOException.
            oos.writeObject(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public NotificationData readData(){
        FileInputStream fis;
        try {
            // A missing file, as on first run, returns null, so callers fall back to 0 or to a new
            // object.
            fis = DallarelApplication.getInstance().openFileInput(DATA_PATH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            NotificationData data = null;
            try {
                // An unknown class leaves data null, which is returned the same way as a missing
                // file.
                data = (NotificationData) ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            
            return data;
            
            
            
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
