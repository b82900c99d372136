package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.springframework.core.io.ClassPathResource;
import org.springframework.util.CollectionUtils;

/**
 * getInstance returns the single eagerly created instance, so every caller shares one map.
 * Properties is a Hashtable, so each single get or put is synchronized.
 */
public class RepositoryConfigUtil
{
    /**
     * UTF-8文件格式
     */
    private static final String ENCODING = "UTF-8";
    /**
     * Created before logger is assigned, so the constructor must not log.
     */
    private static RepositoryConfigUtil instance = new RepositoryConfigUtil();
    private Properties properties = new Properties();
    /**
     * 文件远端地址
     */
    public static final String FILE_REMOTE_ADDRESS = "file.remote.address";
    
    public static RepositoryConfigUtil getInstance()
    {
        return instance;
    }
    
    private static XtvLogger logger = XtvLoggerFactory.getLogger(RepositoryConfigUtil.class);
	/**
	 * 从类路径加载配置文件并合并到属性中
	 * @param configPath
	 *
	 */
	public void setProperties(List<String> configPath)
	{
		// A null or empty list leaves the map unchanged.
		if (!CollectionUtils.isEmpty(configPath))
		{
			// Paths are applied in list order, so a key in a later file overrides the same key
			// from an earlier one. A missing resource throws FileNotFoundException, which is
			// logged, and the loop goes on with the next path.
			for(String path : configPath)
			{
				ClassPathResource classPathResource = new ClassPathResource(path);
	            InputStream inputStream = null;
				try {
					inputStream = classPathResource.getInputStream();
					Properties prop = new Properties();
					prop.load(inputStream);
					Set<Map.Entry<Object, Object>> set = prop.entrySet();
					for (Map.Entry<Object,Object> entry : set) 
					{
						// Merging entry by entry keeps keys from earlier files that the current
						// file does not define.
						properties.put(entry.getKey(), entry.getValue());
					}
				} catch (IOException e) {
					logger.error("set Properties failed!"+e.toString());
				}finally
				{
					if (null != inputStream) 
					{
						try {
							inputStream.close();
						} catch (IOException e) {
							logger.error("set Properties failed!"+e.toString());
						}
					}
				}
			}
		}
	}
	/**
	 * 查询配置中的值
	 * @param propertyName
	 * @return
	 *
	 */
	public String queryConfig(String propertyName)
	{
		// Null when no loaded file defines the key.
		return properties.getProperty(propertyName);
	}
    /**
     * 获取字段属性
     * @param propertyName
     * @param filePath
     * @return 
     *
     */
    public String getProperty(String propertyName,String filePath)
    {
        // A fresh Properties each call, so the file is read again every time. A missing or
        // unreadable file is logged and yields null.
        Properties ppts = new Properties();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(filePath);
            ppts.load(fis);
        }
        catch (FileNotFoundException e)
        {
            logger.error("Failed to open file :"+e.toString());
        }
        catch (IOException e)
        {
            logger.error("Failed to load file :"+e.toString());
        }
        finally
        {
            if(null != fis)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        return ppts.getProperty(propertyName);
    }
    
    /**
     * 保存属性值
     * @param filePath
     * @param tableValues 
     * @return
     *
     */
    public int saveProperties(String filePath, TableModel tableValues){
		
		
		FileReader fileReader = null;
		BufferedReader  bufferedreader = null;
		BufferedWriter bufferedWriter = null;
		OutputStreamWriter outFileWriter = null;
		OutputStream outsm = null;

		try {

			fileReader = new FileReader(filePath);
			List<String> propCont = new ArrayList<String>();
			// Lines are decoded as UTF-8, the same charset used for writing them back.
			bufferedreader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), ENCODING));
			
			String line = "";
	
			// The whole file is read before the FileOutputStream below truncates it; reversing the
			// order would lose the old lines.
			while ((line = bufferedreader.readLine()) != null)
			{
				propCont.add(line);
				
			}
			
			// The list is changed in place; only matching key lines get new values, and comments
			// and other lines stay as read.
			propCont = tableValutToList(propCont, tableValues);
			outsm = new FileOutputStream(filePath);
			outFileWriter = new OutputStreamWriter(outsm, ENCODING);
			bufferedWriter = new BufferedWriter(outFileWriter);
			// The file is rewritten with "\n" line endings in UTF-8 whatever it used before.
			bufferedWriter.write(listToString(propCont));
			bufferedWriter.flush();
			outFileWriter.flush();
			outsm.flush();
		} catch (FileNotFoundException e) {
			logger.error("Failed to load file :"+e.toString());
			// Because reading comes first, a missing file returns this code before anything is
			// written.
			return 602010020;

		} catch (IOException e) {
			logger.error("Failed to open file :"+e.toString());
			// Other I/O failures return this code, including ones during writing after the file
			// was already truncated.
			return 602010022;
		}finally {
			CommonUtils.closeQuietly(bufferedreader);
			CommonUtils.closeQuietly(fileReader);
			CommonUtils.closeQuietly(bufferedWriter);
			CommonUtils.closeQuietly(outFileWriter);
			CommonUtils.closeQuietly(outsm);

		}
		return 0;
	 }
	
    /**
     * @param content
     * @param tableValues
     * @return
     */
	public static final List<String>  tableValutToList(List<String> content, TableModel tableValues)
    {
        String rowContent;
        String keyCell;
        String valueCell;
        // Each line is checked against every table row. Column 0 holds the key and column 2 the
        // new value, and column 1 is not read. If several rows match the same line, the last one
        // wins.
        for (int i = 0; i <  content.size(); i++)
        {
            rowContent = content.get(i);
            for (int j = 0; j <  tableValues.getRowCount(); j++)
            {
                 keyCell  =  String.valueOf(tableValues.getValueAt(j, 0));
                 valueCell  =  String.valueOf(tableValues.getValueAt(j, 2));
                if (0 <= rowContent.indexOf(keyCell)) 
                {
                	String[] cellContents = rowContent.split("=");

                	// The length check guards a line made only of '=', for which split returns an
                	// empty array.
                	if(0<cellContents.length && !cellContents[0].startsWith("#") && keyCell.trim().toLowerCase(Locale.getDefault()).equals(cellContents[0].trim().toLowerCase(Locale.getDefault())))
               		{
	                	String newContent = cellContents[0]+"="+valueCell;
	                    content.set(i, newContent);
                	}
					
				}
            }
        }
        return content;
    }
	
	 /**
     * @param list
     * @return
     */
   public static final String  listToString(List<String> list)
   {
	   StringBuffer buffer =  new StringBuffer();
       for (int i = 0; i <  list.size(); i++)
       {
    	   // Every line gets "\n", including the last: ["a", "b"] gives "a\nb\n", an empty list
    	   // gives "".
    	   buffer.append(list.get(i)).append("\n");
       }
       return buffer.toString();
   }
    
   /**
     * @param filePath
     * @param newFtpAddress
     * @return
     */
    public int saveNewFtpAddress(String filePath, String newFtpAddress)
    {
        String aeskey = querySecretKey();
        newFtpAddress = newFtpAddress.substring("ftp://".length());
        String userName = newFtpAddress.substring(0, newFtpAddress.indexOf(":"));
        String password = newFtpAddress.substring(newFtpAddress.indexOf(":")+1, newFtpAddress.lastIndexOf("@"));
        // The key comes from querySecretKey and is null when the key is absent from the config
        // file.
        password = MEMFTPUtil.encrypt(password,aeskey);
        newFtpAddress = "ftp://"+userName+":"+password+newFtpAddress.substring(newFtpAddress.lastIndexOf("@"));
        
        // The row follows tableValutToList's layout, with the key in column 0 and the value in
        // column 2.
        Object[][] rows = new Object[][]{{FILE_REMOTE_ADDRESS,"=",newFtpAddress}};
        String[] columns = new String[]{"key","=","value"};
        TableModel model = new DefaultTableModel(rows,columns);
        JTable table = new JTable(model);
        javax.swing.RowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model);
        table.setRowSorter(sorter);
        
        // Only the file.remote.address line is rewritten; other lines are kept.
        return getInstance().saveProperties(filePath, model);
    }
    
    /**
     * @param filePath
     * @param newPwd
     * @return
     */
    public String getTmpRemoteURL(String filePath, String newPwd)
    {
        // The address is read again from the file. Null means the file lacks the key or could not
        // be read.
        String centerEPGFtpAddress = getInstance().getProperty(FILE_REMOTE_ADDRESS,filePath);
        if (null == centerEPGFtpAddress)
        {
            return null;
        }
        centerEPGFtpAddress = centerEPGFtpAddress.substring("ftp://".length());
        String centerEPGFtpUname = centerEPGFtpAddress.substring(0, centerEPGFtpAddress.indexOf(":"));
        //组装FTP地址
        StringBuffer ftpNewAddress = new StringBuffer();
        ftpNewAddress.append("ftp://");
        ftpNewAddress.append(centerEPGFtpUname);
        ftpNewAddress.append(":");
        ftpNewAddress.append(newPwd);
        ftpNewAddress.append("@");
        ftpNewAddress.append(centerEPGFtpAddress.substring(centerEPGFtpAddress.lastIndexOf("@")+1));
        
        return ftpNewAddress.toString();
    }
    
    /**
     * 获取配置文件绝对路径名称字符串
     * @param fileName
     * @return
     *
     */
    public static String getFilePath(String fileName)
    {
        // Throws IllegalStateException when appserver.home is unset; home "/opt/app " and "a.cfg"
        // give "/opt/app/config/a.cfg".
        String home = System.getProperty("appserver.home"); 
        if (home == null)
        {   
            logger.error("Application home is not exists!");
            throw new IllegalStateException();
        }
        StringBuffer absolutePath = new StringBuffer(home.trim());
        absolutePath.append(System.getProperty("file.separator"));
        absolutePath.append("config");
        absolutePath.append(System.getProperty("file.separator"));
        absolutePath.append(fileName);
        
        return absolutePath.toString();
    }
    
    /**
     * 查询配置文件中的加密密钥
     * @return
     *
     */
    public static String querySecretKey()
    {
        BufferedReader reader = null;
        String value = null;
        try
        {
            // getFilePath's IllegalStateException is not caught here and reaches the caller.
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(getFilePath("iptvmw.cfg")));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();
                // Blank lines, '#' comments and '[' section headers are skipped; lines without '='
                // are skipped below.
                if (line.length() == 0 || line.charAt(0) == '#'  || line.charAt(0) == '[') {
                    continue;
                }
                // 获取属性
                int pos = line.indexOf('=');
                if (pos == -1) {
                    continue;
                }
                // The key comparison ignores case, so "DATABASESECRETKEY" matches too. The value
                // is everything after the first '=', trimmed: "k = a=b" gives "a=b". Null is
                // returned when no line matches or the file cannot be read.
                String key = line.substring(0, pos).toLowerCase(Locale.getDefault()).trim();
                if("dataBaseSecretKey".equalsIgnoreCase(key))
                {
                    value = line.substring(pos + 1, line.length()).trim();
                    break;
                }
            }
        }
        catch (IOException e)
        {
            System.err.println("Read file failed" + e);
        }
        finally
        {
            try
            {
                if(null != reader)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                System.err.println("Close file failed" + e);
            }
            
        }
        
        return value;
    }
}
