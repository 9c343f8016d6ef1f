/*
 * Connects a source to a consumer: pumpData passes the source's current list to the consumer, and
 * pumpNull passes null.
 */
package com.dallarel.app.module.discoversticker.data;

public class DataPump<T> {
	
	private IDataConsumer<? super T> consumer;
	private IDataSource<? extends T> source;
	
	public DataPump(IDataConsumer<? super T> consumer, IDataSource<? extends T> source){
		this.consumer = consumer;
		this.source = source;
	}
	
	public IDataConsumer<? super T> getConsumer(){
		return consumer;
	}
	
	public IDataSource<? extends T> getSource(){
		return source;
	}
	
	public void pumpData(){
		consumer.loadData(source.getData());
	}
	
	public void pumpNull(){
		consumer.loadData(null);
	}

}
