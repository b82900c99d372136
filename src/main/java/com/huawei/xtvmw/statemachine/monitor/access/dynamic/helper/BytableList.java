/*
 * An ArrayList of ByteStreamable elements that is itself ByteStreamable, encoded as a four-byte
 * element count followed by each element's bytes in list order. Decoding needs a prototype
 * element, passed to the constructor, which is cloned once per record and then loaded from the
 * buffer. Copies call byteClone on every element, and equality compares elements pairwise in
 * order.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BytableList<T extends ByteStreamable> extends ArrayList<T>
       implements ByteStreamable {
    private static final long serialVersionUID = 8788942729713670414L;
    private static transient XtvLogger log = XtvLoggerFactory.getLogger(BytableList.class);
    
    /**
     * load uses this prototype to make each new element; it is transient, so Java serialization of
     * the list does not carry it.
     */
    private transient T instance;
    
    public BytableList(T inst){
        super();
        this.instance = inst;
    }
    
    public ByteBuffer  getByteBuffer(){
        if(log.isDebugEnable()){
            log.debug("Enter fun getByteBuffer");
        }
        
        // Every element is encoded first to learn the total size; for example, BytableIntegers 5
        // and 7 give 4 + 4 + 4 = 12 bytes: count 2, then 5, then 7.
        int count = size();
        ByteBuffer[] buffers = new ByteBuffer[count];
        int capbility = 4;
        
        for(int i = 0; i < count; i++){
            buffers[i] = get(i).getByteBuffer();
            // Capacity is taken as the element's length, so each element buffer must be allocated
            // to exactly its encoded size, as the Bytable types here are.
            capbility = capbility + buffers[i].capacity();
        }
        
        ByteBuffer buffer = ByteBuffer.allocate(capbility).putInt(count);
        for(int i = 0; i < count; i++){
            // Each element buffer was returned at position 0, so put copies all of its bytes.
            buffer.put(buffers[i]);
        }
        
        buffer.position(0);
        if(log.isDebugEnable()){
            log.debug("Exit fun getByteBuffer");
        }
        return buffer;
    }
    
    public void load(ByteBuffer buffer){
        // Appends to whatever the list already holds; each element's load must consume exactly its
        // own bytes so that the next element starts in the right place.
        int count = buffer.getInt();
        
        for(int i = 0; i < count; i++){
            T t = (T)instance.byteClone();
            t.load(buffer);
            this.add(t);
        }
    }
    
    public BytableList<T> byteClone(){
        BytableList<T> cloneObj = 
                new BytableList<T>(instance);
        
        for(T t : this){
            cloneObj.add((T)t.byteClone());
        }
        
        return cloneObj;
    }
    
    public boolean equals(Object obj){
        if(null == obj){
            return false;
        }
        if(!(obj instanceof BytableList)){
            return false;
        }
        
        BytableList<T> other = (BytableList<T>)obj;
        if(size() != other.size()){
            return false;
        }
        
        for(int i = 0; i < size(); i++){
            T left = get(i);
            T right = other.get(i);
            
            if(!left.equals(right)){
                return false;
            }
        }
        
        return true;
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        in.defaultReadObject();
    }
}
