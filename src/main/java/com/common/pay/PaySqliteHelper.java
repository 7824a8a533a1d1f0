/*
 * Keeps a local SQLite record of payment orders, keyed by order number, behind a process-wide
 * singleton from getInstance. insertPayData writes or refreshes an order on a CMWorkManager job.
 * modifyPayStatus maps each PayStatus step onto two integer columns: status for the client side
 * and serverStatus for platform verification. The query methods turn matching rows into PayData
 * objects, filtering by order number, product, platform order number or those two columns, so
 * recovery code can find orders that were verified but not delivered, or were never verified. Many
 * methods go through the static instence rather than this, so getInstance must have run before
 * them.
 */
package com.common.pay;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.common.common.UserAppHelper;
import com.common.common.utils.Logger;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 所有对db的操作都在这里
 */
@SuppressLint("Range")
public class PaySqliteHelper extends SQLiteOpenHelper {

    /**
     * Log tag passed to every PayLogUtil and Logger.LogD call in this class that takes a tag.
     */
    public static final String TAG = "PayModule-PaySqlite";

    /**
     * Name of the database file; exportDB looks it up with getDatabasePath and reuses it as the
     * file name of the copy.
     */
    private static final String DB_NAME = "DobestPay.db"; //数据库的名字
    private static final String TABLE_NAME = "PayInfo"; //表的名字
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a fresh file goes
     * through onCreate, and an older file goes through onUpgrade with its old number. Raising it
     * means adding a matching case to onUpgrade.
     */
    private static final int DB_VERSION = 11;

    /**
     * Singleton set by getInstance; the instance methods that read instence instead of this depend
     * on it being non-null.
     */
    private static PaySqliteHelper instence = null;

    /**
     * Copies the raw database file byte for byte into the app's external Downloads directory. It
     * returns quietly when context is null or no database file exists yet. Failures are printed
     * and never thrown to the caller.
     */
    public static void exportDB(Context context) {
        if (context == null) {
            return;
        }
        File dbFile = context.getDatabasePath(DB_NAME);
        if (!dbFile.exists()) {
            return;
        }
        // The destination comes from UserAppHelper.curApp(), not from the context passed in. The
        // copy keeps the name DB_NAME.
        File exportDbFile = new File(UserAppHelper.curApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/", DB_NAME);

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // createNewFile does nothing when the file already exists; the FileOutputStream below
            // truncates it, so each export replaces the previous copy.
            exportDbFile.createNewFile();
            inChannel = new FileInputStream(dbFile).getChannel();
            outChannel = new FileOutputStream(exportDbFile).getChannel();
            // A single transferTo call from position 0 for the file's full size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed here so the file handles are released even when the copy
            // fails partway.
            try {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建单例
     */
    public synchronized static PaySqliteHelper getInstance(Context context) {
        // A null context falls back to the current application from UserAppHelper.
        if (context == null)
            context = UserAppHelper.curApp();
        // Only the first call's context is used; later contexts are ignored. The method is
        // synchronized, so two threads calling it at once still create just one helper.
        if (instence == null) {
            instence = new PaySqliteHelper(context);
        }
        return instence;
    }

    /**
     * 使用默认的数据库名字和版本
     */
    public PaySqliteHelper(Context context) {
        // Uses DB_NAME, no cursor factory and DB_VERSION, the values that onCreate and onUpgrade
        // are written for.
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 直接调用父类的构造器
     */
    public PaySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 数据库的字段名字
     */
    private final static String PAY_TABLE_FIELD[] = {
            "orderNum", //流水号
            "pltOrderNum", //第三方平台订单号
            "productId", // 购买的商品ID
            "productPrice", // 购买的商品金额
            "productDesc", // 购买商品的描述
            "status",// 客户端支付状态, 0未完成 1已完成 2支付失败
            "serverStatus", // 平台验单状态, 0未完成 1成功 2失败 3验单中
            "createTime", // 创建订单开始支付的时间
            "statusMsg", // 支付状态的提示信息
            "quantity",// 当前商品购买的个数
            "orderSign",// 订单签名
            "receiptId" // 支付凭证
    };

    /**
     * 创建表格的sql语句 第一个字段作为唯一的,就是订单号
     * 注意每个字段后面一定要留一个空格
     */
    private final static String CREATE_TABLE = "create table " + TABLE_NAME + "("
            + PAY_TABLE_FIELD[0] + " VARCHAR(128) PRIMARY KEY not null,"
            + PAY_TABLE_FIELD[1] + " VARCHAR(128) not null, "
            + PAY_TABLE_FIELD[2] + " VARCHAR(128) not null, "
            + PAY_TABLE_FIELD[9] + " INTEGER default 1, "
            + PAY_TABLE_FIELD[3] + " REAL, "
            + PAY_TABLE_FIELD[4] + " VARCHAR(256) not null, "
            + PAY_TABLE_FIELD[5] + " INTEGER default 0, "
            + PAY_TABLE_FIELD[10] + " VARCHAR(256) not null, "
            + PAY_TABLE_FIELD[6] + " INTEGER default 0, "
            + PAY_TABLE_FIELD[7] + " TEXT not null, "
            + PAY_TABLE_FIELD[8] + " VARCHAR(256) ,"
            + PAY_TABLE_FIELD[11]+ " TEXT" //可以为空
            + ");";


    /**
     * 静态获取时间，方便使用
     */
    public static String getNowDate() {
        // Formats the current moment with the pattern yyyy-MM-dd HH:mm:ss in the default time
        // zone: four-digit year, 24-hour clock, 19 characters in all. The result is stored in
        // createTime.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = simpleDateFormat.format(date);
        return t;
    }

    /**
     * 将数据库操作在子线程中实现
     */
    private void runOnOtherThread(Runnable runnable) {
        // Wraps the work in a NamedRunnable named pay-pay_sqlite and hands it to
        // CMWorkManager.runCache. execute only calls the given Runnable, so that Runnable must
        // catch its own exceptions, as every caller here does.
        CMWorkManager.runCache(new NamedRunnable("pay-pay_sqlite") {
            @Override
            public void execute() {
                runnable.run();
            }
        });
    }

    /**
     * 在子线程中根据订单号删除数据
     */
    public void deleteDataByOrderId(final String orderId) {
        // Deletes the row for one order as a CMWorkManager job inside a transaction. raw is the
        // number of rows removed: 0 when the order is absent, at most 1 because orderNum is the
        // primary key.
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = null;
                try {
                    db = instence.getReadableDatabase();
                    db.beginTransaction();
                    int raw = db.delete(TABLE_NAME, "orderNum = ?", new String[]{orderId});
                    db.setTransactionSuccessful();
                    Logger.LogD(TAG, "delete order " + orderId + " success , raw = " + raw);
                } catch (Exception e) {
                    Logger.LogD("根据orderId删除数据异常，异常原因：" + e.getMessage());
                } finally {
                    // endTransaction commits only if setTransactionSuccessful was reached; after
                    // an exception the delete is rolled back.
                    if (db != null)
                        db.endTransaction();
                }
            }
        });
    }

    /**
     * Writes an order as a CMWorkManager job. If a row with the same orderNum exists it is updated
     * in place, otherwise insertOrderSign adds a new one. Any exception is logged and swallowed,
     * so the caller never learns of a failure.
     */
    public void insertPayData(final PayData newOrderInfo) {
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = getReadableDatabase();
                    // The whole-table query is used only to read the column names, which are
                    // logged and checked for orderSign below.
                    Cursor cursor = db.query(TABLE_NAME, null, null, null, null,null,null);
                    String names[] = cursor.getColumnNames();
                    for (String name: names
                         ) {
                        PayLogUtil.LogD(TAG, "name:"+name);
                    }
                    // queryAll runs synchronously on this job's thread and returns at most one
                    // row, because orderNum is the primary key.
                    List<PayData> localList = queryAll(newOrderInfo.orderNum);
                    if (localList.size() > 0) {
                        // 订单已存在时更新记录
                        PayLogUtil.LogD(TAG, "=====newOrderInfo---orderSign444444444 ==:");
                        ContentValues values = new ContentValues();
                        values.put(PAY_TABLE_FIELD[1], newOrderInfo.pltOrderNum);
                        values.put(PAY_TABLE_FIELD[2], newOrderInfo.productId);
                        values.put(PAY_TABLE_FIELD[3], newOrderInfo.productPrice);
                        values.put(PAY_TABLE_FIELD[4], newOrderInfo.productDesc);
                        values.put(PAY_TABLE_FIELD[5], newOrderInfo.status);
                        values.put(PAY_TABLE_FIELD[6], newOrderInfo.serverStatus);
                        // The update stamps createTime with the current time, so on this path it
                        // holds the time of the last write, not when the order was first stored.
                        String t = getNowDate().toString();
                        values.put(PAY_TABLE_FIELD[7], t);
                        values.put(PAY_TABLE_FIELD[8], newOrderInfo.statusMsg);
                        values.put(PAY_TABLE_FIELD[9], newOrderInfo.quantity);
                        values.put(PAY_TABLE_FIELD[11], newOrderInfo.receiptId);
                        if (!Arrays.asList(names).contains("orderSign")) {
                            values.put(PAY_TABLE_FIELD[10], "");
                        }
                        // orderNum is left out of values and used only in the where clause, so the
                        // key never changes.
                        db.update(TABLE_NAME, values, PAY_TABLE_FIELD[0] + "=?", new String[]{newOrderInfo.orderNum});
                    } else {
                        insertOrderSign(newOrderInfo);
                    }
                } catch (Exception e) {
                     Logger.LogD("插入本地数据异常，异常原因：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Inserts all twelve columns right away on the caller's thread, setting createTime to now. If
     * the database cannot be opened, it logs and returns with no row written.
     */
    public void insertOrderSign(PayData data) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            Logger.LogD("打开数据库异常，异常原因：" + e.getMessage());
        }
        if (db == null)
            return;
        ContentValues values = new ContentValues();
        values.put(PAY_TABLE_FIELD[0], data.orderNum);
        values.put(PAY_TABLE_FIELD[1], data.pltOrderNum);
        values.put(PAY_TABLE_FIELD[2], data.productId);
        values.put(PAY_TABLE_FIELD[3], data.productPrice);
        values.put(PAY_TABLE_FIELD[4], data.productDesc);
        values.put(PAY_TABLE_FIELD[5], data.status);
        values.put(PAY_TABLE_FIELD[6], data.serverStatus);
        String t = getNowDate().toString();
        values.put(PAY_TABLE_FIELD[7], t);
        values.put(PAY_TABLE_FIELD[8], data.statusMsg);
        values.put(PAY_TABLE_FIELD[9], data.quantity);
        PayLogUtil.LogD(TAG, "=====newOrderInfo---orderSign222222222 ==:" + data.orderSign);
        values.put(PAY_TABLE_FIELD[10], data.orderSign);
        values.put(PAY_TABLE_FIELD[11], data.receiptId);
        // SQLiteDatabase.insert returns -1 instead of throwing on constraint errors, and the
        // result is ignored. A duplicate orderNum, or a null in any not-null column (pltOrderNum,
        // productId, productDesc, orderSign), therefore leaves the table unchanged without notice.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * 修改支付状态.
     */
    public boolean modifyPayStatus(String orderNum, PayStatus status) {
        // Chains to the fuller overloads with statusMsg "", pltOrderNum "", quantity 0 and
        // receiptId "". The full version treats each of these as keep the stored value.
        return modifyPayStatus(orderNum, status, "");
    }

    public boolean modifyPayStatus(String orderNum, PayStatus status, String statusMsg) {
        return modifyPayStatus(orderNum, status, statusMsg, "", 0);
    }

    public boolean modifyPayStatus(String orderNum, PayStatus status, String statusMsg, String pltOrderNum, int quantity) {
        return modifyPayStatus(orderNum, status, statusMsg, pltOrderNum, quantity, "");
    }

    /**
     * Reads the current row with queryAll, changes that copy and writes it back. It returns false
     * when the order is absent and true once the update runs. Unlike the query methods, an
     * exception from execSQL reaches the caller. synchronized keeps this read-modify-write from
     * overlapping with the other synchronized methods on the same helper.
     */
    public synchronized boolean modifyPayStatus(String orderNum, PayStatus status, String statusMsg, String pltOrderNum, int quantity,
                                  String receiptId) {
        List<PayData> list = queryAll(orderNum);
        if (list.size() == 0) {
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "查询订单号%s为空", orderNum));
            return false;
        }
        PayData payData = list.get(0);
        //支付分为5种状态，分别对单据状态进行修改
        if (status.ordinal() == PayStatus.PAYFAIL.ordinal()) {
            payData.status = 2;
            payData.serverStatus = 2;
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "支付失败"));
        } else if (status.ordinal() == PayStatus.PAYSUCCESS.ordinal()) {
            payData.status = 0;
            payData.serverStatus = 1;
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "服务器返回成功"));
        } else if (status.ordinal() == PayStatus.PAYOVER.ordinal()) {
            payData.status = 1;
            payData.serverStatus = 1;
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "游戏回调获取道具成功，支付过程结束"));
        } else if (status.ordinal() == PayStatus.VERIFY.ordinal()) {
            // VERIFY never moves an order already verified as successful (serverStatus 1) back to
            // verifying.
            if (payData.serverStatus != 1) {
                payData.serverStatus = 3;
            }
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "验单中"));
        }
        // An empty or null platform order number or message keeps the stored value instead of
        // wiping it.
        if (pltOrderNum != null && pltOrderNum.length() > 0) {
            payData.pltOrderNum = pltOrderNum;
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            payData.statusMsg = statusMsg;
        }
        // Quantity is replaced only when greater than 1. The default 0 from the shorter overloads,
        // or an explicit 1, keeps the stored quantity.
        if (quantity > 1) {
            payData.quantity = quantity;
        }
        // receiptId must be non-null here because isEmpty is called on it; the shorter overloads
        // pass "".
        if (!receiptId.isEmpty()) {
            payData.receiptId = receiptId;
        }
        SQLiteDatabase db = instence.getWritableDatabase();
        // The three integers are formatted into the text with %d, and the four strings are bound
        // to the ? marks in order: pltOrderNum, statusMsg, receiptId, then orderNum in the where
        // clause. The array passed to execSQL must keep that order.
        String sql = String.format(Locale.ENGLISH, "update " + TABLE_NAME + " set " + PAY_TABLE_FIELD[1] + " = " +
                        "?, " + PAY_TABLE_FIELD[9] + " = %d, " + PAY_TABLE_FIELD[5] + " = %d, " + PAY_TABLE_FIELD[6] +
                        " = %d, " + PAY_TABLE_FIELD[8] + " = ? ," + PAY_TABLE_FIELD[11] + " = ? " +
                        "where " + PAY_TABLE_FIELD[0] + " = " +
                        "?",
                payData.quantity, payData.status, payData.serverStatus);
        // Logs the statement with its ? placeholders still in place, so bound values do not appear
        // in the log.
        PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "数据库修改本地状态:%s", sql));
        db.execSQL(sql, new Object[]{String.valueOf(payData.pltOrderNum), String.valueOf(payData.statusMsg),
                String.valueOf(payData.receiptId), String.valueOf(payData.orderNum)});
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        PayLogUtil.LogD(TAG, "创建数据库");
        // Runs only for a brand-new database file and creates every column at the current version,
        // so none of the onUpgrade steps are needed afterwards.
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //数据库升级时执行的方法
        PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "数据库老版本:%d,新版本:%d", oldVersion, newVersion));
        // Each of the four statements adds one column: statusMsg, quantity with default 1,
        // orderSign, and receiptId. Columns added this way carry no not-null constraint, unlike
        // orderSign in CREATE_TABLE, so upgraded and fresh tables differ in that rule.
        String sql3 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", TABLE_NAME,
                PAY_TABLE_FIELD[8]);
        String sql4 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' INTEGER default 1", TABLE_NAME,
                PAY_TABLE_FIELD[9]);
        String sql5 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' VARCHAR(256)", TABLE_NAME,
                PAY_TABLE_FIELD[10]);
        String sql6 = String.format(Locale.ENGLISH, "ALTER TABLE '%s' ADD COLUMN '%s' TEXT", TABLE_NAME,
                PAY_TABLE_FIELD[11]);
        // No case falls through into another group; each lists every column its old version lacks.
        // For example, oldVersion 3 or 5 runs only sql5 and sql6, adding orderSign and receiptId.
        // A new column therefore needs its ALTER added to every case.
        switch (oldVersion) {
            case 1:
                sqLiteDatabase.execSQL(sql3);
                sqLiteDatabase.execSQL(sql4);
                sqLiteDatabase.execSQL(sql5);
                sqLiteDatabase.execSQL(sql6);
                break;
            case 2:
            case 4:
                sqLiteDatabase.execSQL(sql4);
                sqLiteDatabase.execSQL(sql5);
                sqLiteDatabase.execSQL(sql6);
                break;
            case 3:
            case 5:
                sqLiteDatabase.execSQL(sql5);
                sqLiteDatabase.execSQL(sql6);
                break;
            case 6:
            case 7:
            case 8:
                sqLiteDatabase.execSQL(sql6);
                break;
            // For oldVersion 10 a failure of the receiptId ALTER is printed and the upgrade still
            // completes. Versions 9 and 11 and above reach default and change nothing.
            case 10:
                try {
                    sqLiteDatabase.execSQL(sql6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result of the asynchronous queryAll, called on the job's thread rather than the
     * caller's.
     */
    public interface PayQueryCallback {
        void onQuerySuccess(List<PayData> payData);
    }

    /**
     * Steps of a payment fed to modifyPayStatus; the comments give each step's meaning. The
     * ordinals are compared only against the same enum, so reordering the constants does not
     * change the mapping.
     */
    public enum PayStatus {
        PAYSTART,//开始
        PAYFAIL,//支付失败
        PAYSUCCESS,//服务器返回成功
        PAYOVER, //游戏回调获取道具成功,支付过程结束
        VERIFY //正在验单
    }


    /**
     * 根据orderNum查询数据
     */
    public List<PayData> queryAll(final String orderNum) {
        // Returns the rows whose orderNum matches, which is zero or one because it is the primary
        // key. On no match or on any exception the list is empty, never null.
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[0] + " = ?";
        List<PayData> list = new ArrayList<PayData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = instence.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(orderNum)});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData orderInfo = new PayData();
                // Columns are looked up by name, so the order of columns in the table does not
                // matter. It already differs from the PAY_TABLE_FIELD order in CREATE_TABLE.
                orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                PayLogUtil.LogD(TAG, "=====newOrderInfo---orderSign333333 ==:" + cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10])));
                list.add(orderInfo);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("查询当前订单信息异常，订单号：" + orderNum + "，异常原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据平台验单状态查询订单
     */
    public List<PayData> queryPayStatus(int status) {
        // Selects orders by serverStatus. The number is written into the SQL in quotes, for
        // example '3'. SQLite applies the column's INTEGER affinity to the quoted text, so it
        // still matches rows holding the integer 3.
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[6] + " = " + "'" + status + "'";
        List<PayData> list = new ArrayList<PayData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = instence.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData orderInfo = new PayData();
                orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                list.add(orderInfo);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("查询指定支付状态的订单失败，失败原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询指定商品客户端未完成的订单
     */
    public synchronized List<PayData> queryFailureOrder(final String productId) {
        // Returns every order for this product whose client status is 0, whatever its
        // serverStatus. Unlike queryAll it opens the database through this instead of instence.
        PayLogUtil.LogD(TAG, "开始查询\"客户端未完成\"订单.");
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[2] +
                " = ? and " + PAY_TABLE_FIELD[5] + " = 0";
        List<PayData> list = new ArrayList<PayData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(productId)});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData orderInfo = new PayData();
                orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                // ArrayList<PayData> 用于保存查询结果
                list.add(orderInfo);
                PayLogUtil.LogD(TAG, "客户端未完成订单:" + orderInfo.toString());
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("查询失败订单出现异常，商品id=" + productId + "，异常原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询所有平台已完成、客户端未完成的订单
     */
    public synchronized List<PayData> queryFailureAllOrder() {
        PayLogUtil.LogD(TAG, "开始查询\"平台已完成，客户端未完成\"订单.");
        // Status 0 with serverStatus 1 is exactly the pair modifyPayStatus writes for PAYSUCCESS:
        // the platform confirmed payment but the order has not yet reached PAYOVER.
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[5] + " = 0" +
                " and " + PAY_TABLE_FIELD[6] + " = 1";
        List<PayData> list = new ArrayList<PayData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData orderInfo = new PayData();
                orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                // ArrayList<PayData> 用于保存查询结果
                list.add(orderInfo);
                PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "平台已完成，客户端未完成订单:%s",
                        orderInfo.toString()));
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("查询所有失败订单异常，异常原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询所有平台未完成订单,用于向服务器查询订单是否成功
     */
    public synchronized List<PayData> queryFailureAllOrderUseToRestoreServer() {
        PayLogUtil.LogD(TAG, "开始查询\"平台未完成\"订单.");
        // Status 0 with serverStatus 0 means verification never succeeded. resetVerifyStatus moves
        // orders stuck at 3 back into this set, which is then used to ask the server for the
        // outcome.
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[5] + " = 0" +
                " and " + PAY_TABLE_FIELD[6] + " = 0";
        List<PayData> list = new ArrayList<PayData>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PayData orderInfo = new PayData();
                orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                // ArrayList<PayData> 用于保存查询结果
                list.add(orderInfo);
                PayLogUtil.LogD(TAG, "平台未完成订单：" + orderInfo.toString());
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("查询失败订单,用于向服务器查询订单是否成功,失败原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same lookup as the synchronous queryAll, but run as a CMWorkManager job. callback must be
     * non-null, and it is always called, with an empty list when nothing matches or the query
     * fails.
     */
    public void queryAll(final String orderNum, final PayQueryCallback callback) {
        runOnOtherThread(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[0] + " = ?";
                List<PayData> list = new ArrayList<PayData>();
                Cursor cursor = null;
                try {
                    SQLiteDatabase db = instence.getReadableDatabase();
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(orderNum)});
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        PayData orderInfo = new PayData();
                        orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                        orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                        orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                        orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                        orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                        orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                        orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                        orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                        orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                        orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                        orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                        orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                        list.add(orderInfo);
                        cursor.moveToNext();
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.LogD("查询当前订单信息失败，订单号：" + orderNum + ",失败原因：" + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                callback.onQuerySuccess(list);
            }
        });
    }

    /**
     * 根据平台订单信息查询数据库数据
     */
    public PayData queryAllByPlatOrderInfo(String pltOrderId, String productId) {
        // Looks up an order by platform order number and product. It returns null when nothing
        // matches or the query fails. LIMIT 1 is there because pltOrderNum is not unique, so with
        // several matches only one row is returned.
        String sql = "select * from " + TABLE_NAME + " where " + PAY_TABLE_FIELD[1] + " = ?" +
                " and " + PAY_TABLE_FIELD[2] + " = ? " +
                " LIMIT 1";
        PayData orderInfo = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = instence.getReadableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(pltOrderId), String.valueOf(productId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    orderInfo = new PayData();
                    orderInfo.orderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[0]));
                    orderInfo.pltOrderNum = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[1]));
                    orderInfo.productId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[2]));
                    orderInfo.productPrice = cursor.getFloat(cursor.getColumnIndex(PAY_TABLE_FIELD[3]));
                    orderInfo.productDesc = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[4]));
                    orderInfo.status = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[5]));
                    orderInfo.serverStatus = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[6]));
                    orderInfo.createTime = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[7]));
                    orderInfo.statusMsg = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[8]));
                    orderInfo.quantity = cursor.getInt(cursor.getColumnIndex(PAY_TABLE_FIELD[9]));
                    orderInfo.orderSign = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[10]));
                    orderInfo.receiptId = cursor.getString(cursor.getColumnIndex(PAY_TABLE_FIELD[11]));
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            Logger.LogD("通过三方订单信息查询当前订单信息失败，失败原因：" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderInfo;
    }


    /**
     * Sets serverStatus back to 0 for one order synchronously, leaving the client status alone.
     * The 0 is formatted into the SQL as a quoted '0', and exceptions are logged rather than
     * thrown.
     */
    public void resetPayStatus(String orderNum) {
        try {
            SQLiteDatabase db = instence.getWritableDatabase();
            String sql = String.format(Locale.ENGLISH, "update " + TABLE_NAME + " set " + PAY_TABLE_FIELD[6] + " = " +
                    "'%d' where " + PAY_TABLE_FIELD[0] + " = " +
                    "?", 0);
            PayLogUtil.LogD(TAG, String.format(Locale.ENGLISH, "数据库重置支付状态状态:%s", sql));
            db.execSQL(sql, new Object[]{String.valueOf(orderNum)});
        } catch (Exception e) {
            Logger.LogD("指定订单号重置验单支付状态异常，异常原因：" + e.getMessage());
        }
    }

    /**
     * Finds every order with serverStatus 3 (verifying) and resets each one to 0 through
     * resetPayStatus. Each reset runs as its own statement with no enclosing transaction. For
     * example, two orders stuck at 3 both become 0, and if their status is 0 they then appear in
     * queryFailureAllOrderUseToRestoreServer.
     */
    public void resetVerifyStatus() {
        List<PayData> list = queryPayStatus(3);
        if (list.size() == 0)
            return;
        for (int i = 0; i < list.size(); i++) {
            PayData payData = list.get(i);
            resetPayStatus(payData.orderNum);
        }
    }
}
