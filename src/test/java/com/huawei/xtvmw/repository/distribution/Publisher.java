package com.huawei.xtvmw.repository.distribution;

import com.huawei.iptvmw.datarelay.IptvStub;
import com.huawei.xtvmw.commons.db.ConnectionFactory;

import java.sql.Connection;
import java.util.Arrays;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * A publisher of changes, run by the tests in a process of its own (its relay context registers the
 * same static services as the test JVM's relay server): IptvStub.postNotify(topic, type, ids...) on
 * the connection of datarelay-teststub.xml (datarelay-stub.config of its classpath), then commit.
 */
public class Publisher
{
    public static void main(String[] args) throws Exception
    {
        Connection con = ((ConnectionFactory) new ClassPathXmlApplicationContext(
            "com/huawei/xtvmw/datarelay/datarelay-teststub.xml").getBean("jdbcConnectionFactory")).getConnection();
        Object[] ids = Arrays.copyOfRange(args, 2, args.length, Object[].class);
        System.out.println("result posted=" + new IptvStub().postNotify(args[0], con, Integer.parseInt(args[1]), ids));
        con.commit();
        con.close();
        System.exit(0);
    }
}
