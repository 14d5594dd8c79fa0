/*
 * Keeps DLNA browse results in a local SQLite store with one table per media kind (Folder, Video,
 * Audio, Image, Tuner), plus a Device table. getTableType sorts a UPnP class string into one of
 * the five type codes. The create methods turn a list of key/value pairs into a parameterized
 * statement for that type's table, using getTableName for the table and getColumnName for each
 * key's column. They return it as a two-row array: the SQL first, then its arguments. insertData
 * hands the parallel SQL and argument lists of a ParseResult to SqliteDao.batchExecInsert. The
 * device methods clear or replace rows keyed by device_id through SqliteDao.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.db;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.constant.DLNAConst;
import com.huawei.android.multiscreen.dlna.sdk.constant.DLNAXMLConst;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * DLNA浏览结果数据库操作类，用于提供DLNA浏览结果数据的增删改查
 * 
 */
public class BrowseResultDao
{
    /**
     * 针对BrowseResultDao.getTableType的TableType进行的静态常量设置
     */
    public static final int FOLDER = 1;
    
    /**
     * 针对BrowseResultDao.getTableType的TableType进行的静态常量设置
     */
    public static final int VIDEO = 2;
    
    /**
     * 针对BrowseResultDao.getTableType的TableType进行的静态常量设置
     */
    public static final int AUDIO = 3;
    
    /**
     * 针对BrowseResultDao.getTableType的TableType进行的静态常量设置
     */
    public static final int IMAGE = 4;
    
    /**
     * 针对BrowseResultDao.getTableType的TableType进行的静态常量设置
     */
    public static final int TUNER = 5;
    
    private static final String TAG = "BrowseResultDao";
    
    /**
     * Created eagerly when the class loads. The object holds no fields, so callers of getIntance
     * share nothing but the database that SqliteDao reaches.
     */
    private static BrowseResultDao instance = new BrowseResultDao();
    
    /*
     * 私有构造函数
     */
    private BrowseResultDao()
    {
        
    }
    
    /**
     * 获取本类实例
     * 
     * @return 本类的一个实例
     */
    public static BrowseResultDao getIntance()
    {
        return instance;
    }
    
    /**
     * 获取数据在识别保存时候的表的下标。例如文件夹，视频，图片，音频等
     * 
     * @param className 识别出来的类名
     * @return 对应数据在如下几个表中的一个 TUNER VIDEO AUDIO IMAGE FOLDER 中的一个，都不是则返回-1
     */
    public static int getTableType(String className)
    {
        // A null class name gets the same -1 as a class that matches nothing, and getTableName
        // turns -1 into no table.
        if (className == null)
        {
            return -1;
        }
        
        int i;
        int size;
        
        // 根据tuner返回
        size = DLNAXMLConst.TUNER_CLASS.size();
        // Tuner is tested before video on purpose. Broadcast items also begin with
        // "object.item.videoItem", so testing video first would file
        // "object.item.videoItem.videoBroadcast" as VIDEO instead of TUNER.
        for (i = 0; i < size; i++)
        {
            // The class name is trimmed before each comparison, so surrounding spaces are ignored.
            // The match against the list entries is exact and case-sensitive.
            if (className.trim().equals(DLNAXMLConst.TUNER_CLASS.get(i)))
            {
                return BrowseResultDao.TUNER;
            }
        }
        // Prefix fallback: any class under the broadcast branch counts as a tuner, even when the
        // exact string is not in TUNER_CLASS.
        if (className.trim().startsWith("object.item.videoItem.videoBroadcast"))
        {
            return BrowseResultDao.TUNER;
        }
        
        // 根据video返回
        size = DLNAXMLConst.VIDEO_CLASS.size();
        for (i = 0; i < size; i++)
        {
            if (className.trim().equals(DLNAXMLConst.VIDEO_CLASS.get(i)))
            {
                return BrowseResultDao.VIDEO;
            }
        }
        // Catches video subclasses missing from VIDEO_CLASS. For example,
        // "object.item.videoItem.movie" reaches this prefix test if it is not listed, and then
        // yields VIDEO.
        if (className.trim().startsWith("object.item.videoItem"))
        {
            return BrowseResultDao.VIDEO;
        }
        
        // 根据audio返回
        size = DLNAXMLConst.AUDIO_CLASS.size();
        for (i = 0; i < size; i++)
        {
            if (className.trim().equals(DLNAXMLConst.AUDIO_CLASS.get(i)))
            {
                return BrowseResultDao.AUDIO;
            }
        }
        if (className.trim().startsWith("object.item.audioItem"))
        {
            return BrowseResultDao.AUDIO;
        }
        
        // 根据image返回
        size = DLNAXMLConst.IMAGE_CLASS.size();
        for (i = 0; i < size; i++)
        {
            if (className.trim().equals(DLNAXMLConst.IMAGE_CLASS.get(i)))
            {
                return BrowseResultDao.IMAGE;
            }
        }
        if (className.trim().startsWith("object.item.imageItem"))
        {
            return BrowseResultDao.IMAGE;
        }
        
        // 根据folder返回
        size = DLNAXMLConst.FOLDER_CLASS.size();
        for (i = 0; i < size; i++)
        {
            if (className.trim().equals(DLNAXMLConst.FOLDER_CLASS.get(i)))
            {
                return BrowseResultDao.FOLDER;
            }
        }
        // Every container subclass, for example "object.container.storageFolder", is filed as
        // FOLDER once it reaches this test.
        if (className.trim().startsWith("object.container"))
        {
            return BrowseResultDao.FOLDER;
        }
        
        // 如果都不是，则返回-1
        return -1;
    }
    
    /**
     * 插入数据到相应的表中
     * 
     * @param results BrowseResult的相关操作SQL
     */
    public void insertData(ParseResult results)
    {
        // A null result is ignored without logging.
        if (results == null)
        {
            return;
        }
        
        // 判空
        List<String> sqls = results.getSqls();
        List<String[]> values = results.getValues();
        if ((sqls == null) || (values == null))
        {
            return;
        }
        // SQL strings and argument arrays are paired by index. If the sizes differ, the whole
        // batch is dropped and nothing is inserted.
        if (sqls.size() != values.size())
        {
            return;
        }
        SqliteDao.batchExecInsert(sqls, values);
    }
    
    /**
     * 组织删除sql语句，并生成参数数组，取第一个item_id字段生成按item_id删除的语句
     * 
     * @param items 每一条数据对应的所有字段的值
     * @param tableType 表类型
     * @param netID
     * @return sql和参数的组合二维数组
     */
    public String[][] createDelDataForLastChangeSql(List<String[]> items, int tableType, int netID)
    {
        String tableName;
        String[] values;
        String value;
        String key;
        String column;
        List<String> temp;
        String sql;
        
        // 如果items的size为0或者null，则直接返回
        if ((items == null) || (items.isEmpty()))
        {
            return null;
        }
        
        // 根据tableType来确定表名
        tableName = getTableName(tableType);
        // An unknown tableType, such as the -1 from getTableType, has no table name, so no
        // statement is built.
        if (TextUtils.isEmpty(tableName))
        {
            return null;
        }
        
        try
        {
            temp = new ArrayList<String>();
            // Each item is read as a {key, value} pair. An item shorter than two elements throws,
            // the exception is logged below, and null is returned.
            for (String[] item : items)
            {
                key = item[0];
                value = item[1];
                
                // 获取字段
                column = getColumnName(key, tableType);
                // Skips pairs whose key has no column in this table's map, and pairs whose column
                // or value is blank after trimming.
                if ((column == null) || (value == null) || (column.trim().equals("")) || (value.trim().equals("")))
                {
                    continue;
                }
                // Only a pair whose column maps to "item_id" matters. The first such pair ends the
                // loop, and any later pairs are never looked at.
                if (!column.equals("item_id"))
                {
                    continue;
                }
                // Shape of the result: row 0 is the single SQL string and row 1 is its arguments.
                // For a VIDEO item whose item_id value is "42", this gives {{"delete from Video
                // where item_id = ?"}, {"42"}}.
                sql = new StringBuffer().append("delete from " + tableName + " where item_id = ?").toString();
                temp.add(value);
                values = temp.toArray(new String[temp.size()]);
                return new String[][] {{sql}, values};
            }
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.createDelDataForLastChangeSql exception ", e);
        }
        return null;
    }
    
    /**
     * 组织生成sql插入语句 根据items的size自动对应到数据库中字段的个数
     * 
     * @param items 一个对象的所有对应的value值
     * @param tableType 表类型
     * @param netID
     * @return sql和参数的二维数组
     */
    public String[][] createInsertDataSql(List<String[]> items, int tableType, int netID)
    {
        String column;
        String tableName;
        String key;
        String value;
        List<String> temp;
        StringBuffer columnBuffer;
        StringBuffer valueBuffer;
        String sql;
        
        // An empty or null item list yields null, not an insert of device_id alone.
        if ((items == null) || (items.size() == 0))
        {
            return null;
        }
        
        // 根据tableType来确定表名
        tableName = getTableName(tableType);
        if (TextUtils.isEmpty(tableName))
        {
            return null;
        }
        
        try
        {
            temp = new ArrayList<String>();
            columnBuffer = new StringBuffer();
            valueBuffer = new StringBuffer();
            
            // 构造列字段名和值
            for (int i = 0; i < items.size(); i++)
            {
                String[] item = items.get(i);
                key = item[0];
                value = item[1];
                
                // 获取字段
                column = getColumnName(key, tableType);
                if ((column == null) || (value == null) || (column.trim().equals("")) || (value.trim().equals("")))
                {
                    // The last pair was skipped, yet device_id is still added, with no comma in
                    // front. This relies on an earlier accepted pair having left a trailing comma.
                    // For example, with c1 accepted and the last pair skipped, the columns read
                    // "c1,device_id".
                    if (i == (items.size() - 1))
                    {
                        temp.add(String.valueOf(netID));// 记录devieNetID
                        columnBuffer.append("device_id");
                        valueBuffer.append("?");
                    }
                    continue;
                }
                // This check is reached only if refID maps to a column in this table's map and its
                // value is non-blank. When it is, the whole item is rejected and no insert is
                // built.
                if ((key.trim().equals("refID")) && !TextUtils.isEmpty(value))
                {
                    return null;
                }
                
                columnBuffer.append(column);
                valueBuffer.append("?");
                temp.add(value);
                // When the last pair is accepted, ",device_id" and ",?" follow its column and
                // placeholder, so device_id stays the final column.
                if (i == (items.size() - 1))
                {
                    columnBuffer.append(",");
                    valueBuffer.append(",");
                    temp.add(String.valueOf(netID));// 记录devieNetID
                    columnBuffer.append("device_id");
                    valueBuffer.append("?");
                }
                else
                {
                    columnBuffer.append(",");
                    valueBuffer.append(",");
                }
            }
            
            if ((columnBuffer.length() <= 0) || (valueBuffer.length() <= 0))
            {
                return null;
            }
            // 拼接执行语句
            sql =
                new StringBuffer().append("insert into " + tableName + " (").append(columnBuffer.toString())
                    .append(")").append(" values(").append(valueBuffer.toString()).append(" )").toString();
            
            String[] arg = temp.toArray(new String[temp.size()]);
            
            // Worked example: pairs mapping to c1="a" and c2="b", VIDEO, netID 7. This gives
            // {{"insert into Video (c1,c2,device_id) values(?,?,? )"}, {"a","b","7"}}.
            return new String[][] {{sql}, arg};
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.createInsertDataSql exception ", e);
        }
        
        return null;
    }
    
    /**
     * 根据网络deviceNetID对某个设备进行删除 删除设备时删除所有图片、音频、视频、tuner、文件夹的信息，还需要将相应的device删除
     * 
     * @param deviceNetID 网络ID
     */
    public void deleteDeviceData(int deviceNetID)
    {
        try
        {
            List<String> sqls = new ArrayList<String>();
            List<String[]> values = new ArrayList<String[]>();
            // One single-element argument array is shared by all six statements. This works
            // because each statement has exactly one placeholder, device_id.
            String[] value = new String[] {String.valueOf(deviceNetID)};
            
            // 拼接sql语句
            String imageSql = "delete from Image where device_id=?";
            sqls.add(imageSql);
            values.add(value);
            
            String videoSql = "delete from Video where device_id=?";
            sqls.add(videoSql);
            values.add(value);
            
            String audioSql = "delete from Audio where device_id=?";
            sqls.add(audioSql);
            values.add(value);
            
            String tunerSql = "delete from Tuner where device_id=?";
            sqls.add(tunerSql);
            values.add(value);
            
            String folderSql = "delete from Folder where device_id=?";
            sqls.add(folderSql);
            values.add(value);
            
            // 删除设备表
            String deviceSql = "delete from Device where device_id=?";
            // The Device row is removed in the same batch as the device's media and folder rows.
            sqls.add(deviceSql);
            values.add(value);
            
            // 执行delete
            SqliteDao.batchExecSQL(sqls, values);
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.deleteFolder exception ", e);
        }
    }
    
    /**
     * 根据媒体类型，删除相应的表，和上述的deleteDeviceData有所不用
     * 
     * @param deviceNetID 网络设备号
     * @param type 媒体类型
     */
    public void deleteDeviceDataPartial(int deviceNetID, EMediaInfoType type)
    {
        try
        {
            List<String> sqls = new ArrayList<String>();
            List<String[]> values = new ArrayList<String[]>();
            String[] value = new String[] {String.valueOf(deviceNetID)};
            
            // 拼接sql语句
            String imageSql = "delete from Image where device_id=?";
            String videoSql = "delete from Video where device_id=?";
            String audioSql = "delete from Audio where device_id=?";
            String tunerSql = "delete from Tuner where device_id=?";
            
            // 选择性执行sql
            if (type != EMediaInfoType.IMAGE_VIDEO)
            {
                switch (type)
                {
                    case IMAGE:
                        sqls.add(imageSql);
                        values.add(value);
                        break;
                    case AUDIO:
                        sqls.add(audioSql);
                        values.add(value);
                        break;
                    case VIDEO:
                        sqls.add(videoSql);
                        values.add(value);
                        break;
                    case TUNER:
                        sqls.add(tunerSql);
                        values.add(value);
                        break;
                    // Any other type adds no statement, so batchExecSQL receives empty lists.
                    default:
                        break;
                }
            }
            else
            {
                sqls.add(videoSql);
                values.add(value);
                sqls.add(imageSql);
                values.add(value);
            }
            
            SqliteDao.batchExecSQL(sqls, values);
            values.clear();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.deleteDeviceDataPartial exception ", e);
        }
    }
    
    /**
     * 根据媒体类型，删除相应的表
     * 
     * @param deviceNetID 网络设备ID
     * @param type 媒体类型
     * @param lastChangeList mediaIds
     */
    public void deleteDeviceDataFromLastDel(int deviceNetID, EMediaInfoType type, List<String> lastChangeList)
    {
        // A null id list deletes nothing and is not logged.
        if (lastChangeList == null)
        {
            return;
        }
        
        try
        {
            List<String> sqls = new ArrayList<String>();
            List<String[]> values = new ArrayList<String[]>();
            // Row 0 holds the "( ?,... )" placeholder list and row 1 holds the arguments: the
            // device id first, for device_id=?, then each item id, for the IN list.
            String[][] whereArgDatas = getSqlFromLastDelList(deviceNetID, lastChangeList);
            
            // 拼接sql语句
            String imageSql = "delete from Image where device_id=? and item_id in " + whereArgDatas[0][0];
            String videoSql = "delete from Video where device_id=? and item_id in " + whereArgDatas[0][0];
            String audioSql = "delete from Audio where device_id=? and item_id in " + whereArgDatas[0][0];
            String tunerSql = "delete from Tuner where device_id=? and item_id in " + whereArgDatas[0][0];
            
            // 选择性执行sql
            if (type != EMediaInfoType.IMAGE_VIDEO)
            {
                switch (type)
                {
                    case IMAGE:
                        sqls.add(imageSql);
                        values.add(whereArgDatas[1]);
                        break;
                    case AUDIO:
                        sqls.add(audioSql);
                        values.add(whereArgDatas[1]);
                        break;
                    case VIDEO:
                        sqls.add(videoSql);
                        values.add(whereArgDatas[1]);
                        break;
                    case TUNER:
                        sqls.add(tunerSql);
                        values.add(whereArgDatas[1]);
                        break;
                    default:
                        break;
                }
            }
            else
            {
                sqls.add(videoSql);
                values.add(whereArgDatas[1]);
                sqls.add(imageSql);
                values.add(whereArgDatas[1]);
            }
            
            SqliteDao.batchExecSQL(sqls, values);
            values.clear();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.deleteDeviceDataPartial exception ", e);
        }
    }
    
    // 生成"( ?,?,... )"占位符语句，参数为设备ID后接各item_id
    private String[][] getSqlFromLastDelList(int deviceNetID, List<String> itemids)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        // Every id but the last adds "?,", and the last closes the list with "? )". So two ids
        // give "( ?,? )", one id gives "( ? )", and the argument array is one longer than the id
        // list.
        for (int i = 0; i < itemids.size(); i++)
        {
            if (i == (itemids.size() - 1))
            {
                sb.append("? )");
            }
            else
            {
                sb.append("?,");
            }
        }
        List<String> values = new ArrayList<String>();
        
        values.add(String.valueOf(deviceNetID));
        values.addAll(itemids);
        
        String sql = sb.toString();
        String[] args = values.toArray(new String[values.size()]);
        return new String[][] {{sql}, args};
    }
    
    /**
     * 插入设备数据
     * 
     * @param deviceNetID 设备网络ID
     * @param deviceName 设备名
     * @param deviceType 设备类型
     * @param udn
     * @param deviceProduct
     * @return 插入记录的ID，失败返回-1
     */
    public int insertDevice(int deviceNetID, String deviceName, int deviceType, String udn, int deviceProduct)
    {
        // Logs the identity fields; deviceType and deviceProduct are not logged.
        DebugLog.d(TAG, "BrowseResultDao.insertDevice deviceNetID=" + deviceNetID + ",deviceName=" + deviceName
            + ",udn=" + udn);
        
        try
        {
            
            // 删除同一个设备的文件夹信息
            String deleteSql = "delete from Folder where device_id=?";
            String[] value = new String[] {String.valueOf(deviceNetID)};
            SqliteDao.delete(deleteSql, value);
            
            // 删除Device表中的相同deviceNetID的记录
            deleteSql = "delete from Device where device_id=?";
            value[0] = String.valueOf(deviceNetID);
            SqliteDao.delete(deleteSql, value);
            
            String insertSql =
                "insert into Device "
                    + "(_display_name,device_id,device_type,udn,device_product) values(?,?,?,?,?)";
            // The argument order must match the column list above: name, id, type, udn, product.
            // Numeric values are passed as strings.
            value = new String[] {deviceName, String.valueOf(deviceNetID), String.valueOf(deviceType), udn,
                String.valueOf(deviceProduct)};
            long insertResultID = SqliteDao.insert(insertSql, value);
            // The long row id from SqliteDao.insert is narrowed with intValue, which keeps only
            // its low 32 bits. Only an exception thrown in this block leads to the -1 below.
            return Long.valueOf(insertResultID).intValue();
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.insertDevice exception ", e);
        }
        return -1;
    }
    
    /**
     * Looks up a DLNA key in the column map of the given table type. It returns null for an empty
     * key or an unknown table type, and callers skip any pair whose column comes back null or
     * blank.
     */
    private String getColumnName(String key, int tableType)
    {
        String column = null;
        
        try
        {
            if (TextUtils.isEmpty(key))
            {
                return null;
            }
            
            switch (tableType)
            {
                case BrowseResultDao.FOLDER:
                    column = DLNAConst.FOLDER_MAP.get(key);
                    break;
                case BrowseResultDao.VIDEO:
                    column = DLNAConst.VIDEO_MAP.get(key);
                    break;
                case BrowseResultDao.AUDIO:
                    column = DLNAConst.AUDIO_MAP.get(key);
                    break;
                case BrowseResultDao.IMAGE:
                    column = DLNAConst.IMAGE_MAP.get(key);
                    break;
                case BrowseResultDao.TUNER:
                    column = DLNAConst.TUNER_MAP.get(key);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "BrowseResultDao.getColumnName exception ", e);
        }
        return column;
    }
    
    /**
     * Maps the five type constants to the table names that the delete statements in this class
     * also hardcode. Any other value returns null, which both create methods treat as failure.
     */
    private String getTableName(int tableType)
    {
        String tablename = null;
        switch (tableType)
        {
            case BrowseResultDao.FOLDER:
                tablename = "Folder";
                break;
            case BrowseResultDao.VIDEO:
                tablename = "Video";
                break;
            case BrowseResultDao.AUDIO:
                tablename = "Audio";
                break;
            
            case BrowseResultDao.IMAGE:
                tablename = "Image";
                break;
            case BrowseResultDao.TUNER:
                tablename = "Tuner";
                break;
            default:
                break;
        }
        return tablename;
    }
}
