/*
 * Full-text search interface whose client is a Spring AOP proxy: each call on the proxy is handled
 * by a TextSearchHttpClientInterceptor built from the service URL and timeout. The main method
 * runs one sample query and prints the result.
 */
package com.huawei.xtvmw.repository;

import com.huawei.xtvmw.repository.fulltext.TextSearchHttpClientInterceptor;

import org.aopalliance.intercept.MethodInterceptor;
import org.springframework.aop.framework.ProxyFactory;

public interface FullTextSearch {
    String search(String availableIdList, int start, int size, String filterValue);
    
    String search(String availableIdList, int start, int size, String filterValue, String charSet);
    
    class Client {
        public static FullTextSearch getClient(String serviceURL, int timeout) {
            MethodInterceptor interceptor = new TextSearchHttpClientInterceptor(serviceURL, timeout);
            // The proxy has no target object, so each call's result comes from the interceptor
            // alone.
            return (FullTextSearch) new ProxyFactory(FullTextSearch.class, interceptor).getProxy(FullTextSearch.class.getClassLoader());
        }
        
        public static void main(String[] args) {
            FullTextSearch searcher = FullTextSearch.Client.getClient("http://203.0.113.10:33200/EPG/TextSearch", 10);
            // Queries with ID list "0", start 0, size 100 and filter "vod,111", printing the
            // returned string.
            System.out.println(searcher.search("0", 0, 100, "vod,111"));
        }
    }
}
