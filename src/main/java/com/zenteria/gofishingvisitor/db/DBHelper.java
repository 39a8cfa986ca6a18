/*
 * Manages the app's local SQLite database: it creates nine tables on first open, adds the two
 * invoice tables when upgrading from version 1, and wraps insert, delete, update, query and raw
 * SQL calls. Each operation lazily opens the database into the db field on first need and reuses
 * it until closeDb resets it. Insert, update and execSQL each run in their own transaction. Insert
 * and update log exceptions and return 0, while execSQL logs and rethrows. getInstance keeps one
 * shared helper, but the public constructor also allows separate instances, each with its own db
 * field.
 */
package com.zenteria.gofishingvisitor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DBHelper extends SQLiteOpenHelper {
    private final static String TAG = "DBHelper";

    private final static String DB_NAME = "carclient.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; onUpgrade acts only
     * when oldVersion is 1, so moving from 2 to a higher version would run no statements there.
     */
    private final static int DB_VERSION = 2;

    /**
     * Created once under the class lock in getInstance; the Context from the first call is kept,
     * and contexts passed later are ignored.
     */
    private static DBHelper mdbHelper = null;
    private static Context mContext = null;
    /**
     * Shared by every operation below; null until onCreate or the first operation sets it, and set
     * back to null by closeDb so the next call reopens it.
     */
    private SQLiteDatabase db = null;

    /*
     * 单例模式
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (mdbHelper == null) {
            mContext = context;
            mdbHelper = new DBHelper(mContext);
        }
        return mdbHelper;
    }

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据库各表
        //订单数据表
        this.db = db;
        // SQLite accepts type names such as DateTime, DOUBLE and LONG and maps them to its
        // affinities; rows inserted without order_rate or order_rate_status get 5 and '1'.
        String sqlOrder = "CREATE TABLE orders "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, order_sid INTEGER "
                + ", order_no VARCHAR "
                + ", order_type INTEGER"
                + ", flight_number VARCHAR"
                + ", order_date DateTime"
                + ", pickup_time DateTime"
                + ", pickup_place VARCHAR"
                + ", drop_place VARCHAR"
                + ", order_status VARCHAR"
                + ", car_type_id INTEGER"
                + ", car_type_name VARCHAR"
                + ", order_summary VARCHAR"
                + ", order_cost DOUBLE"
                + ", car_number VARCHAR"
                + ", driver_name VARCHAR"
                + ", driver_mobile VARCHAR"
                + ", round_trip INTEGER"
                + ", estimated_duration VARCHAR"
                + ", estimated_distance VARCHAR"
                + ", client_name VARCHAR"
                + ", client_phone VARCHAR"
                + ", order_rate INTEGER DEFAULT 5"
                + ", order_rate_status VARCHAR DEFAULT '1'"
                + ");";

        //客户备用名字表
        String sqlClientNameHistory = "CREATE TABLE client_name_history "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, client_name VARCHAR"
                + ", weight INTEGER"
                + ");";
        //客户备用电话表
        String sqlClientMobileHistory = "CREATE TABLE client_mobile_history "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, client_name VARCHAR"
                + ", client_mobile VARCHAR"
                + ", weight INTEGER"
                + ");";
        //消息表
        String sqlMessage = "CREATE TABLE messages "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, message_body VARCHAR"
                + ", message_date DateTime"
                + ", message_tag VARCHAR"
                + ");";
        //用户表
        String sqlUser = "CREATE TABLE user "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, client_name VARCHAR"
                + ", client_score VARCHAR"
                + ", account_balance VARCHAR"
                + ", client_avatar VARCHAR"
                + ", client_title VARCHAR"
                + ", client_phone VARCHAR"
                + ", client_email VARCHAR"
                + ", last_update VARCHAR"
                + ");";
        //优惠卷表
        String sqlCoupon = "CREATE TABLE coupon "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", coupon_sid INTEGER"
                + ", coupon_ticket VARCHAR"
                + ", coupon_status VARCHAR DEFAULT new"
                + ", coupon_type VARCHAR"
                + ", coupon_expire LONG"
                + ", coupon_created LONG"
                + ", pickup_place VARCHAR"
                + ", drop_place VARCHAR"
                + ", order_cost VARCHAR"
                + ", deduction VARCHAR"
                + ", used_date VARCHAR"
                + ", order_sid INTEGER"
                + ");";
        Log.i("TAG","==============================================");
        String rechargeRecord = "CREATE TABLE recharge "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, recharge_no VARCHAR"
                + ", recharge_amount VARCHAR"
                + ", recharge_date DateTime"
                + ", recharge_status INTEGER"
                + ");";

        //发票地址
        String invoiceAddress = "CREATE TABLE invoice_address "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, address_sid INTEGER"
                + ", contacter_name VARCHAR"
                + ", contacter_mobile VARCHAR"
                + ", address_info VARCHAR"
                + ", is_common_use VARCHAR)"
                + ";";
        //抬头历史
        String invoiceHistory = "CREATE TABLE invoice_history "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, invoice_sid INTEGER"
                + ", invoice_title VARCHAR"
                + ", invoice_amount VARCHAR"
                + ");";

        //执行创建orders表
        db.execSQL(sqlOrder);
        //执行创建messages
        db.execSQL(sqlMessage);
        //执行创建client_name_history表
        db.execSQL(sqlClientNameHistory);
        //执行创建client_mobile_history表
        db.execSQL(sqlClientMobileHistory);
        //执行创建user表
        db.execSQL(sqlUser);
        //执行创建coupon表
        db.execSQL(sqlCoupon);
        //执行创建recharge表
        db.execSQL(rechargeRecord);
        //执行创建invoice_address表
        db.execSQL(invoiceAddress);
        //执行创建invoice_history表
        db.execSQL(invoiceHistory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version-1 database gets the two invoice tables with the same definitions as onCreate,
        // so it ends with the same nine tables as a fresh install.
        if (oldVersion == 1) {
            //创建invoice_address表
            String invoiceAddress = "CREATE TABLE invoice_address "
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, address_sid INTEGER"
                    + ", contacter_name VARCHAR"
                    + ", contacter_mobile VARCHAR"
                    + ", address_info VARCHAR"
                    + ", is_common_use VARCHAR)"
                    + ";";
            //抬头历史
            String invoiceHistory = "CREATE TABLE invoice_history "
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, invoice_sid INTEGER"
                    + ", invoice_title VARCHAR"
                    + ", invoice_amount VARCHAR"
                    + ");";

            //执行invoice_address表
            db.execSQL(invoiceAddress);
            //执行invoice_history
            db.execSQL(invoiceHistory);

        }



    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert reports failure itself; if it
     * throws instead, the exception is logged, the transaction rolls back and 0 is returned.
     */
    public long insert(String tbName, ContentValues cv) {
        if (db == null){
            // Opening here lets SQLiteOpenHelper run onCreate or onUpgrade first when needed; the
            // handle is then cached for later calls.
            db = this.getWritableDatabase();
        }

        long ret = 0;
        db.beginTransaction();  //手动设置开始事务
        try {
            ret = db.insert(tbName, null, cv);
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e){
            Log.i(TAG, "Catch Exception: " + e.getMessage());
        } finally {
            db.endTransaction();        //处理完成
        }

        return ret;

    }

    public int delete(String tbName, String idColName, int id){
        if (db == null){
            db = this.getWritableDatabase();
        }
        // A null idColName means the "id" primary key, and the id is bound as a parameter:
        // delete("coupon", null, 7) removes the row with id 7 and returns 1, or 0 if none matched;
        // this runs without an explicit transaction.
        idColName = (null == idColName) ? "id" : idColName;
        return db.delete(tbName, idColName + "=?", new String[]{String.valueOf(id)});
    }

    /**
     * whereHas and args go straight to SQLiteDatabase.update, so a null whereHas changes every
     * row; returns the count of changed rows, or 0 after a logged exception.
     */
    public int update(String tbName, ContentValues cv, String whereHas, String[] args){
        if (db == null){
            db = this.getWritableDatabase();
        }

        int ret = 0;
        db.beginTransaction();  //手动设置开始事务
        try {
            ret = db.update(tbName, cv, whereHas, args);
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e){
            Log.i(TAG, "Catch Exception: " + e.getMessage());
        } finally {
            db.endTransaction();        //处理完成
        }

        return ret;
    }

    /**
     * limit is passed as the LIMIT clause text, for example "10" or "20,10"; grouping and ordering
     * are null, so row order is not defined, and the caller owns and must close the Cursor.
     */
    public Cursor query(String tbName, String[] col, String whereHas, String[] args, String limit){
        if (db == null){
            db = this.getWritableDatabase();
        }

        return  db.query(tbName, col, whereHas, args, null, null, null, limit);
    }

    /**
     * Same as the overload above plus an ORDER BY clause, for example "id DESC"; note that orderBy
     * comes after limit in this parameter list.
     */
    public Cursor query(String tbName, String[] col, String whereHas, String[] args, String limit, String orderBy){
        if (db == null){
            db = this.getWritableDatabase();
        }

        return  db.query(tbName, col, whereHas, args, null, null, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] args){
        if (db == null){
            // Only this method opens with getReadableDatabase; whatever handle it returns is
            // cached in db and then reused by the write methods too.
            db = this.getReadableDatabase();
        }

        return  db.rawQuery(sql, args);
    }

    /**
     * Runs one statement that returns no rows in its own transaction; unlike insert and update, a
     * failure here reaches the caller after rollback.
     */
    public void execSQL(String sql) {
        if (db == null){
            db = this.getWritableDatabase();
        }

        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL(sql);
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e){
            Log.i(TAG, "Catch Exception: " + e.getMessage());
            throw e;    //回滚后把错误交给调用方
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    public void closeDb(){
        if (db!=null){
            // Setting db to null after closing makes the next operation reopen the database
            // through getWritableDatabase or getReadableDatabase.
            db.close();
            db = null;
        }
    }
}
