/*
 * Opens a SQLite database and creates tables, views and indexes from a list of keys plus a map of
 * column definitions. It also converts DataField values to and from Cursor rows and ContentValues.
 * The constructor stores the definitions, opens the writable database and then calls onCreate
 * itself, so createTables runs on every construction. On a version upgrade the database file is
 * deleted and replaced by a copy of the raw resource with the same base name. The cursor field
 * holds the latest query's cursor until that query closes it.
 */
package com.zalravel.android.simple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.tool.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

//数据库打开/创建，表创建/更新的工具类
public class DbHelper extends SQLiteOpenHelper{
	/**
	 * Table keys in creation order; each key is looked up in tableColumns for its String[] of
	 * column definitions.
	 */
	protected LinkedList fields = null;
	protected Map tableColumns = null;
	protected Cursor cursor = null;
	private SQLiteDatabase database;
	private String dbName="";
	//保存数据库名称、表名称及各表的字段定义，并创建表
	public DbHelper(Context context,String dbName,SQLiteDatabase.CursorFactory factory,int version,LinkedList fields,Map tableColumns){
		super(context,dbName, factory, version);
		this.dbName=dbName;
		if(fields!=null && fields.size()>0){
			this.setFields(fields);
		}
		if(tableColumns!=null && tableColumns.size()>0){
			this.setTableColumns(tableColumns);
		}
		this.database=this.getWritableDatabase();
	
		// createTables uses the database field, which is still null if getWritableDatabase calls
		// onCreate for a new file, so this explicit call after the assignment is what actually
		// creates the tables; create table if not exists makes repeats harmless.
		onCreate(this.database);
	}
	
	/** 将raw资源中与文件名（去掉扩展名）同名的数据库文件复制到/data/data/包名/databases/目录下*/
	public static boolean copyRawDatabase(String assetsDBName) {
	    
		boolean flag = false;
		if(!AppUtil.isEmpty(assetsDBName)){
			// The raw resource name is the file name up to its first dot, so quotes.db looks up
			// raw resource quotes; a name without a dot makes substring throw.
			int vRawID=AppUtil.getRawResourceId(AppState.activity, assetsDBName.substring(0,assetsDBName.indexOf(".")));
			if(vRawID==0)return false;
			
			
			String dbPath="/data/data/"+AppUtil.getPackageName()+"/databases/"+assetsDBName;
	    	File f = new File("/data/data/"+AppUtil.getPackageName()+"/databases/");
	    	if (!f.exists()) {
	    	    f.mkdir();
	    	}
	    	FileOutputStream fos=null;
			try {
				fos = new FileOutputStream(dbPath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return false;
			}	
			
			
			InputStream is = AppState.activity.getResources().openRawResource(vRawID);
		    // Copies in 8192-byte chunks until read returns no more bytes; a read or write error
		    // returns false.
		    byte[] buffer = new byte[8192];
		    int count = 0;
		    
		    while (true) {
		        try {
					count = is.read(buffer);
					if (count > 0) {
					    fos.write(buffer, 0, count);
					    fos.flush();
					}else {
					    break;
					}
				} catch (IOException e) {
					return false;
				}
		        
		        
		    }
		    
		    try {
		    	is.close();
				fos.close();
				// True only once both streams close without error.
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return flag;
	}
	
	/**读取Cursor中field对应字段的值，按field.type决定读取的数据类型
	 * */
	public DataField readField(Cursor cursor,DataField field){
		
		if(cursor==null || field==null)return field;
		
		// Unknown type codes and type 10 leave the field unchanged; otherwise the column is found
		// by field.name.
		switch(field.type){
			default:break;
			case 9://字符串
				field.stringValue=cursor.getString(cursor.getColumnIndex(field.name));
				break;
			case 3://字节型
				field.blobValue=cursor.getBlob(cursor.getColumnIndex(field.name));
				break;
			case 8://16bit整型
				field.shortValue=cursor.getShort(cursor.getColumnIndex(field.name));
				break;
			case 6://32bit整型
				field.intValue=cursor.getInt(cursor.getColumnIndex(field.name));
				break;
			case 7://64bit整型
				field.longValue=cursor.getLong(cursor.getColumnIndex(field.name));
				break;
			case 5://32bit浮点型
				field.floatValue=cursor.getFloat(cursor.getColumnIndex(field.name));
				break;
			case 4://64bit浮点型
				field.doubleValue=cursor.getDouble(cursor.getColumnIndex(field.name));
				break;
			case 10://空值
				break;
		}
	 
		return field;
	}
	
	/**查询表中符合条件的记录，并且只获取指定的字段
	 * @param tableName:查询的表名称；
	 * @param fields:要查询的字段名；
	 * @param whereClause:查询条件；
	 * @param whereArgs:查询条件中?占位参数的值；
	 * @param sortField:按照那个字段进行排序；
	 * @param limit:返回记录数限制；
	 * */
	public Vector queryMaps(String tableName,String[] fields,String whereClause,String[] whereArgs,String sortField,String limit){
		Vector list = new Vector();
		// An empty table name gives null, while a missing database gives an empty list.
		if(tableName==null || tableName.length()<=0)return null;
		if(getDatabase()==null)return list;
		
		//设置排序
		String orderby=null;
		if(AppUtil.isEmpty(sortField))
			orderby=null;
		else
			orderby = sortField;
		
		try{
			cursor = getDatabase().query(tableName,fields,whereClause,whereArgs,null,null,orderby,limit);
			if(cursor!=null){
				list.clear();
				cursor.moveToFirst();
				while(cursor.isAfterLast()==false){
					Map row = new HashMap();
					row.clear();
					// fields must be non-null: the loop reads fields.length, and the exception
					// this raises is swallowed, returning the rows collected so far.
					for(int i=0;i<fields.length;i++){
						String field=fields[i];
						if(field.indexOf(".")>0){//字段带表名前缀（如spname.name）时，去掉前缀，按字段名取值
							field=field.substring(field.indexOf(".")+1);
						}
						// Every value is read as a string, whatever the column type.
						row.put(field, cursor.getString(cursor.getColumnIndex(field)));
					}
					list.add(row);
					cursor.moveToNext();
				}
			}
		}catch(Exception e){		
		}finally{
			if(cursor!=null)cursor.close();
		}
		
		return list;
	}

	
	/**删除表中符合条件的记录
	 * @param tableName:表名称；
	 * @param whereClause:删除条件；
	 * @param whereArgs:删除条件；
	 * */
	public void deleteRows(String tableName,String whereClause,String[] whereArgs){
		SQLiteDatabase db = getDatabase();
		if(db==null)return;
		
		int count = db.delete(tableName, whereClause, whereArgs);
		LogUtil.log("db", "delete();pos="+count);
	}	
		
	//按字段类型把字段值放入ContentValues
	public void fillValues(ContentValues vContentValues,DataField field){
		if(vContentValues==null || field==null)return;
		
		// Unknown type codes add nothing, so that column is left out of the insert or update.
		switch(field.type){
			case 9://字符串
				vContentValues.put(field.name,field.stringValue);
				break;
			case 3://字节型
				vContentValues.put(field.name,field.blobValue);
				break;
			case 8://16bit整型
				vContentValues.put(field.name,field.shortValue);
				break;
			case 6://32bit整型
				vContentValues.put(field.name,field.intValue);
				break;
			case 7://64bit整型
				vContentValues.put(field.name,field.longValue);
				break;
			case 5://32bit浮点型
				vContentValues.put(field.name,field.floatValue);
				break;
			case 4://64bit浮点型
				vContentValues.put(field.name,field.doubleValue);
				break;
			case 10://空值
				vContentValues.putNull(field.name);
				break;
			default:
				break;
		}
	}
	
	//建立多个表,会在SQLiteOpenHelper的onCreate()中自动调用
	public void createTables(){
		if(getFields()==null || getFields().size()<=0)return;
		if(getTableColumns()==null || getTableColumns().size()<=0)return;
		
		String vTableName="";
		String vSql="";
		for(int k=0;k<getFields().size();k++){
			vTableName=((String)getFields().get(k)).toString();
			String[] vTableNames=(String[])getTableColumns().get(vTableName);
			if(vTableNames==null || vTableNames.length<=0)continue;
						
			//自动生成唯一主键
			String uniqueID="id integer primary key,";
			boolean isCreate=true;
			// A key containing (createview) or (createindex) after its first character marks raw
			// SQL: no id column is added and the strings are joined without commas.
			if(vTableName.indexOf("(createview)")>0){
				uniqueID="";
				isCreate=false;//创建view
			}
			else if(vTableName.indexOf("(createindex)")>0){
				uniqueID="";
				isCreate=false;//创建index
			}	
			
		    for(int i=0;i<vTableNames.length;i++){
				vSql=vSql+vTableNames[i];
				if(i!=vTableNames.length-1){
					if(isCreate){
						vSql=vSql+",";
					}
				}
			}
						
			// Example: key user with columns name text and age integer gives create table if not
			// exists user(id integer primary key,name text,age integer).
			vSql=uniqueID+vSql;
			createTable(database,vTableName,vSql,isCreate);
			vSql="";
		}
	}
	
	
	//建立单个表或视图和索引
	public void createTable(SQLiteDatabase db,String vTableName,String sql,boolean isCreate){
		if(vTableName==null || vTableName.length()<=0)return;
		if(sql==null || sql.length()<=0)return;
		if(db==null)return;

		// SQL errors are swallowed, so a bad definition skips only that entry.
		try{
		   if(!isCreate){
			   //创建视图或索引
			   db.execSQL(sql);
		   }
		   else{
			   //创建表，表已存在时不重复创建
			   db.execSQL("create table if not exists "+vTableName+"("+sql+")");
		   }
		}catch(SQLException e){
		}
	}
	
	//提供外部接口去操作
	public void setFields(LinkedList fields) {this.fields = fields;}
	public void setTableColumns(Map map) {this.tableColumns = map;}
	public LinkedList getFields() {return fields;}
	public Map getTableColumns() {return tableColumns;}
	/**
	 * Reopens the database when it is missing or closed, for example after TableAccessor closes
	 * it.
	 */
	public SQLiteDatabase getDatabase(){
		if(database==null || !database.isOpen()){
			database = getWritableDatabase();
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only for a real version increase with an activity and a database name; each step
		// runs only if the previous one succeeded.
		if(oldVersion<newVersion){//如果是老版本
			if(AppState.activity!=null && !AppUtil.isEmpty(dbName)){
				if(AppState.activity.deleteDatabase(dbName)){//删除旧数据库
					if(DbHelper.copyRawDatabase(dbName)){//复制资料目录的数据库文件
						try{
							SQLiteDatabase copied=SQLiteDatabase.openDatabase("/data/data/"+AppUtil.getPackageName()+"/databases/"+dbName,null,SQLiteDatabase.OPEN_READWRITE);
							// The copy gets the new version number, so SQLiteOpenHelper does not
							// upgrade it again on the next open.
							copied.setVersion(newVersion);
							copied.close();
						}catch(SQLException e){
						}
					}
				}
			}
		}
	}	
}
