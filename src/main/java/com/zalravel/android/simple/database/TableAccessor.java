/*
 * Extends DbHelper with DataField-based query, insert and update on a named table. Each call takes
 * the columns as DataField objects: query2 reads their names and types, while insert2 and update2
 * write their values through fillValues. query2 and update2 close the database when done, and
 * DbHelper.getDatabase reopens it on demand.
 */
package com.zalravel.android.simple.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.tool.LogUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**对指定表进行查询、插入和更新的数据库工具类*/
public class TableAccessor extends DbHelper{
	public TableAccessor(Context context,String db,int version,LinkedList fields,Map tableColumns){
		this(context,db,null,version,fields,tableColumns);
	}
	public TableAccessor(Context context,String db,SQLiteDatabase.CursorFactory factory,int version,LinkedList fields,Map tableColumns){
		super(context,db,factory,version,fields,tableColumns);
	}
	
	/**查询表中符合条件的记录
	 * @param tableName:查询的表；
	 * @param fields:查询的字段；
	 * @param whereClause:查询条件；
	 * @param whereArgs:查询条件；
	 * @param sortField:排序字段，按升序排列；
	 * @param limit:返回记录数限制；
	 * @return 查询结果；表名或字段为空时返回null；
	 * */
	public Vector query2(String tableName,LinkedList fields,String whereClause,String[] whereArgs,String sortField,String limit){
		Vector vData = new Vector();
		// An empty table name or field list returns null rather than an empty Vector.
		if(tableName==null || tableName.length()<=0)return null;
		if(fields==null || fields.size()<=0)return null;

		SQLiteDatabase db = getWritableDatabase();
		if(db!=null){		
			//设置排序
			String orderby="";
			// A sort field is sorted ascending, so time becomes time asc; with no sort field the
			// order clause is empty.
			if(AppUtil.isEmpty(sortField))
				orderby="";
			else
				orderby = sortField + " asc";
			
			try {
				String[] columns = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					columns[i] = ((DataField) fields.get(i)).name;
				}

				super.cursor = db.query(tableName, columns, whereClause, whereArgs,
						null, null, orderby, limit);
				if (cursor != null) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						Vector v = new Vector();
						for (int i = 0; i < columns.length; i++) {
							DataField field = (DataField) fields.get(i);
							// Each row is a Vector of new DataField copies in the same order as
							// fields, so the caller's list is not changed.
							v.add(super.readField(cursor, new DataField(field.name, field.type)));
						}
						vData.add(v);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				// Errors are logged and the rows read so far are returned.
				LogUtil.log("error", LogUtil.getStackTrace(e));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			db.close();
		}
		return vData;
	}
	
	

	/**向表中添加一条记录
	 * @param tableName:表名称；
	 * @param fields:字段名称，字段类型，字段值；
	 * */
	public void insert2(String tableName,LinkedList fields){
		if(tableName==null || tableName.length()<=0)return;
		if(fields==null || fields.size()<=0)return;
		
		SQLiteDatabase db = getWritableDatabase();
		if(db==null)return;
		
		int size=fields.size();
		ContentValues value = new ContentValues();
		for(int i=0;i<size;i++){
			super.fillValues(value,(DataField)fields.get(i));
		}
		
		SQLException exception=null;
		try{
			// id is passed as the null column hack, so a list whose types all add nothing still
			// inserts a row; SQL errors are printed, not thrown.
			long pos = db.insertOrThrow(tableName, "id", value);
			LogUtil.log("db", "insert();pos="+pos);
		}catch(SQLException e){
			exception=e;
			exception.printStackTrace();
		}
	}
	
	/**更新指定表中符合条件的记录
	 * @param tableName:表名称；
	 * @param fields:字段名称，字段类型，字段值；
	 * @param whereClause:查询条件；
	 * @param whereArgs:查询条件；
	 * */
	public void update2(String tableName,LinkedList fields,String whereClause,String[] whereArgs){
		if(tableName==null || tableName.length()<=0)return;
		if(fields==null || fields.size()<=0)return;
		// Both a where clause and arguments are required, so this never updates every row.
		if(whereClause==null || whereClause.length()<=0)return;
		if(whereArgs==null || whereArgs.length<=0)return;
		
		SQLiteDatabase db = getWritableDatabase();
		if(db==null)return;
		
		int size=fields.size();
		ContentValues value = new ContentValues();
		for(int i=0;i<size;i++){
			super.fillValues(value,(DataField)fields.get(i));
		}
		
		int count = db.update(tableName, value, whereClause, whereArgs);
		LogUtil.log("db", "update();rows="+count);
		db.close();
	}	
}
