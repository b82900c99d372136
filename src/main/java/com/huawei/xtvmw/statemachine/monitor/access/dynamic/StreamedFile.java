package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Store of ByteStreamable records read back by index; readObject returns one record's bytes, and
 * count reports how many records it holds.
 */
public  interface StreamedFile {
	
	/**
	 * streamedFile count.
	 * @return the count of the streamfile 
	 */
	 int count();
	 
	/**
	 * write the object to the file.
	 * @throws IOException
	 */
	 boolean writeObject(ByteStreamable object) throws IOException;
	 
	/**
	 * close the streamfile.
	 * @throws IOException
	 */
	 void close() throws IOException;
	 
	/**
     * read the object from the file with the index .
     * @param index the index of the object
     * @return bytebuffer contained the object information
     * @throws IOException
     */
	 ByteBuffer readObject(int index) throws IOException;
}
