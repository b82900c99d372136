/*
 * Package-private BufferableData that holds its key, name and payload as given, and can take
 * itself out of the list it was put in.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

import com.huawei.xtvmw.statemachine.monitor.access.dynamic.ByteStreamable;

import java.util.List;

class BufferedData implements BufferableData {
    /**
     * This is the list remove locks on and deletes from, so setParentList must run before remove;
     * otherwise synchronizing on null throws NullPointerException.
     */
    private List<BufferableData> parentList;
    
    private ByteStreamable data;
    
    private String key;
    
    private String name;
    
    BufferedData(String key, String name, ByteStreamable data){
        this.key = key;
        this.name = name;
        this.data = data;
    }
    
    
    public ByteStreamable getData() {
        return data;
    }

    
    public String getKey() {
        return key;
    }

    
    public String getName() {
        return name;
    }
    
    public void remove(){
        // List.remove(Object) matches by equals, which this class does not override, so only this
        // exact instance is removed.
        synchronized (parentList){
            parentList.remove(this);
        }
    }
    
    void setParentList(List<BufferableData> parentList){
        this.parentList = parentList;
    }
}
