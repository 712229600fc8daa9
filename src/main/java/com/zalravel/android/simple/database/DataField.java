/*
 * Holds one named column value for DbHelper; type selects which value field is read or written (9
 * string, 3 blob, 8 short, 6 int, 7 long, 5 float, 4 double, 10 null).
 */
package com.zalravel.android.simple.database;

import com.zalravel.android.simple.tool.LogUtil;

public class DataField{
	public String name;//字段名称 
	public int type;//字段类型
	
	public long longValue;
	public int intValue;
	public short shortValue;
	public float floatValue;
	public double doubleValue;
	public String stringValue;
	public byte[] blobValue;
	
	public DataField(String name,int type){
		this.name=name;
		this.type=type;
	}
	
	public DataField(String name,int type,int value){
		this(name,type);
		this.intValue=value;
		LogUtil.debug("DataStruct",name+"="+value);
	}
	public DataField(String name,int type,String value){
		this(name,type);
		// Null strings and blobs become empty values, so these constructors never store null.
		if(value==null)value="";
		this.stringValue=value;
		LogUtil.debug("DataStruct",name+"="+value);
	}
	public DataField(String name,int type,byte[] value){
		this(name,type);
		if(value==null)value=new byte[0];
		this.blobValue=value;
		LogUtil.debug("DataStruct",name+"="+value.length);
	}
	
}
