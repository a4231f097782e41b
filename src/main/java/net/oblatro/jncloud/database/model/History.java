/*
 * Maps one scan record to an ORMLite table: a generated id, the scanned MediaItem stored as
 * serialized bytes, a timestamp and how the scan was made.
 */
package net.oblatro.jncloud.database.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import net.oblatro.jncloud.model.MediaItem;

@DatabaseTable
/**
 * 扫描历史实体。
 * 每条扫描记录会保存一条扫描历史。
 */
public class History {
    
    public static final int SCAN_TYPE_QR = 1;
    public static final int SCAN_TYPE_IMAGE = 2;
    
    @DatabaseField(generatedId = true)
    public long id;
        
    /**
     * Relies on MediaItem and its subclasses implementing Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public MediaItem mediaItem;
    
    @DatabaseField
    public long date = System.currentTimeMillis();

    /**
     * 扫码方式 识别二维码或扫描图像
     */
    @DatabaseField
    public int scanType;
}
