/*
 * Prepares the flux monitor chart page: init stores the DefaultFluxSurveillance singleton, and
 * each GET or POST puts a new SpeedDataset built on it into the session as "speedDataset", then
 * redirects to the JSP that reads that attribute.
 */
package com.huawei.xtvmw.datarelay.monitor;

import com.huawei.xtvmw.datarelay.fluxmonitor.DefaultFluxSurveillance;

import de.laures.cewolf.DatasetProducer;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MonitorServlet extends HttpServlet {
	private static final long serialVersionUID = -3146470020252427252L;
	 /**
	  * Static, so every instance of this servlet shares the reference set in init, and doGet
	  * depends on init having run first.
	  */
	 private static DefaultFluxSurveillance surveillance;
	 public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
	    	request.getSession().removeAttribute("speedDataset");
	    	DatasetProducer speedDataset = new SpeedDataset(surveillance);
	    	request.getSession().setAttribute("speedDataset",speedDataset);
	    	
	    	// Relative redirect, resolved against the request URL, so the page is one path level
	    	// above this servlet.
	    	response.sendRedirect("../fluxMonitor.jsp");
	    }
	 
	 public void doPost(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
	        doGet(request,response);    
	    }
	 @Override
	    public void init() throws ServletException {
	        super.init();
	        surveillance = DefaultFluxSurveillance.getInstance();
	    }
}
