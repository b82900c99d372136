package com.huawei.xtvmw.commons.springextension;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.StringUtil;

import javax.servlet.ServletException;

import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderServlet;

/**
 * The class is used as a servlet to initialize the UI client. It creates a spring
 * ApplicationContext for the web UI and the client
 */
public class DMCContextLoaderServlet extends ContextLoaderServlet {
	
	private static XtvLogger logger = XtvLoggerFactory.getLogger(DMCContextLoaderServlet.class);
	/**
	 * Continue bootstrapping the context via ContextLoader and start the context.
	 */
	public void init() throws ServletException 
	{
		// Set before super.init() so the property is already visible while the context is being
		// created and its definitions are read.
		System.setProperty("typedefinition.resources", "com/huawei/iptvmw/facade/bean/typedef");
		try {
			super.init();
		} catch (Exception e) {
			String errorMsg = "[Exception]:Context initialization failed";
			System.out.println("connection Context initialization failed." + StringUtil.getStackTrace(e));
			logger.error(errorMsg, e);
			Runtime.getRuntime().halt(1);
		}
		ContextLoader contextLoader = getContextLoader();
		ConfigurableWebApplicationContext wac = (ConfigurableWebApplicationContext) contextLoader
				.getCurrentWebApplicationContext();
		// start() publishes ContextStartedEvent, which is what makes XtvOrderedLifecycleHandler
		// start the XtvLifecycle beans.
		wac.start();
	}
}
