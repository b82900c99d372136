/*
 * Keeps a growing list of variable-length records in one file opened in rwd mode. The first 20480
 * bytes are memory-mapped as 5120 four-byte slots holding the record count and the start offset of
 * every record after the first. writeObject appends a record at the end of the file and then
 * updates the count and the record's slot. readObject returns the bytes from a record's start to
 * the next record's start, or to the end of the file for the last record. Each method that touches
 * the mapped buffer is synchronized, because all of them move its shared position.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StreamedFile;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class IntIndexedStreamedFile implements StreamedFile{
   
    private static final int MAX_RECORD_NUM = 1024 * 5;
    /**
     * Slots are ints placed by index; for example, record 3's start offset is at byte 3 * 4 = 12.
     */
    private final static int INDEX_SIZE = 4;
    // slot 0 of the index area holds the record count, record 0 starts right after the index area
    private final static int INDEX_BUFFER_SIZE = INDEX_SIZE * MAX_RECORD_NUM;
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(IntIndexedStreamedFile.class);
    private RandomAccessFile accessFile = null;
    private FileChannel fileChannel  = null;
    private MappedByteBuffer indexBuffer = null;
    
    private String fileName = null;
    
    public IntIndexedStreamedFile(String fileName) throws IOException{
        this.fileName = fileName;
        accessFile = new RandomAccessFile(fileName,"rwd");
        fileChannel = accessFile.getChannel();
        // Mapping in READ_WRITE mode extends a shorter file to the mapped size, so records never
        // overlap the index area.
        indexBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0 , INDEX_BUFFER_SIZE);
    }
    
    public String getFileName(){
        return this.fileName;
    }

    public void close() throws IOException{
        fileChannel.close();
        accessFile.close();
    }

    public synchronized int count() {
        // The buffer is rewound first because getIndex and setIndex leave its position elsewhere.
        indexBuffer.position(0);
        return indexBuffer.getInt();
    }

    public synchronized ByteBuffer readObject(int index)
            throws IOException {
        if(log.isDebugEnable()){
            log.debug("Enter fun readObject");
        }
        // An out-of-range index yields null rather than an exception.
        if (index < 0 || index > count()){
            if(log.isWarnEnable()){
                log.warn(new StringBuffer().append("[WARN]: index is out range or index < 0")
                        .toString());
            }
            return null;
        }
        
        int start = getIndex(index);
        if (start == -1) {
            return null;
        }

        int end = 0;
        // Records sit back to back, so a record ends where the next begins; for example, with
        // 8-byte records at 20480 and 20488 and a 20496-byte file, index 1 reads 20496 - 20488 = 8
        // bytes.
        if (index == count() - 1) {
            end = (int)fileChannel.size();
        } else {
            end = getIndex(index + 1);
        }
        
        int size = end - start;
        if(log.isDebugEnable()){
            log.debug("Read data's size is:" + size);
        }
        ByteBuffer buffer = ByteBuffer.allocate(size); 
        fileChannel.position(start);
        // Reads from the channel at start, then rewinds so the caller sees the record from its
        // first byte.
        fileChannel.read(buffer);
        buffer.position(0);
        if(log.isDebugEnable()){
            log.debug("Exit fun readObject");
        }
        return buffer;
    }

    public synchronized boolean writeObject(ByteStreamable object)
            throws IOException {
        if(log.isDebugEnable()){
            log.debug("Enter fun writeObject");
        }
        // A full index refuses the write by returning false rather than throwing, so at most 5120
        // records are stored.
        if (count() >= MAX_RECORD_NUM){
            if(log.isWarnEnable()){
                log.warn("[WARN]: record count reached max record number");
            }
            return false;
        }
        // Each new record goes at the current end of the file, and that same offset is what the
        // index records as its start.
        int pos = (int)fileChannel.size();
        fileChannel.position(pos);
        fileChannel.write(object.getByteBuffer());
        
        // The count is raised first so that count() - 1 names the new record; for record 0,
        // setIndex stores nothing because getIndex returns its fixed start.
        setSize(count() + 1);
        setIndex(count() - 1, pos);
        if(log.isDebugEnable()){
            log.debug("Exit fun writeObject");
        }
        return true;
    }
    
    private synchronized void setSize(int size){
        indexBuffer.position(0);
        indexBuffer.putInt(size);
    }
    
    private synchronized void setIndex(int index,int position){
        if(log.isDebugEnable()){
            StringBuffer strBuffer =  new StringBuffer("Enter fun setIndex");
            strBuffer.append("Index is:").append(index).append(" Position is:")
            .append(position);
            log.debug(strBuffer.toString());
        }
        if(index == 0){
            if(log.isDebugEnable()){
                log.debug("Index == 0, Exit fun setIndex");
            }
            return;
        }
        if (index < 0 || index >= MAX_RECORD_NUM){
            if(log.isWarnEnable()){
                log.warn(new StringBuffer().append("[WARN]: index is out range or index < 0")
                        .toString());
            }
            return;
        }
        
        indexBuffer.position(index * INDEX_SIZE);  
        try {
            indexBuffer.putInt(position);
        } catch (Exception e) {
            log.error("[Exception]",e);
        }
        
        if(log.isDebugEnable()){
            log.debug("Exit fun setIndex");
        }
    }

    private synchronized int getIndex(int index)
    {
        if(log.isDebugEnable()){
            StringBuffer strBuffer = new StringBuffer("Enter fun getIndex");
            strBuffer.append("The index is:").append(index);
            log.debug(strBuffer.toString());
        }
        if (index < 0 || index >= count()) {
            if(log.isWarnEnable()){
                log.warn(new StringBuffer().append("[WARN]: index is out range or index < 0")
                        .toString());
            }
            return -1;
        }

        if (index == 0) {
            if(log.isDebugEnable()){
                StringBuffer strBuffer = 
                        new StringBuffer("Index is 0, return index is:");
                strBuffer.append(INDEX_BUFFER_SIZE).append("Exit fun getIndex");
                log.debug(strBuffer.toString());
            }
            return INDEX_BUFFER_SIZE;
        }
        
        indexBuffer.position(INDEX_SIZE * index);
        
        if(log.isDebugEnable()){
            StringBuffer strBuffer = 
                    new StringBuffer("Return index is:");
            strBuffer.append("Exit fun getIndex");
            log.debug(strBuffer.toString());
        }
        return indexBuffer.getInt();
    }
}
