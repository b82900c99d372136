/*
 * Admin HTTP endpoint that runs one management action per request, chosen by the actionType
 * parameter, through the shared DatarekatManagerService singleton fetched in init. Configuration
 * actions read a value from an action-specific parameter and store it as a permanent setting under
 * a fixed property name. The deleteDrc and deleteEvents actions loop over the ticked checkname
 * values to unregister clients, cancel events or repost events. After each such action, a map from
 * input value to success flag is set as the request attribute result and the request is forwarded
 * to the result page. GET is handled exactly like POST.
 */
package com.huawei.xtvmw.datarelay.monitor;

import com.huawei.xtvmw.datarelay.server.ActiveUrlProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 配置修改服务
 */
public class ConfigModifyServlet extends HttpServlet {
    
    private static final long serialVersionUID = -1727215682588591179L;

    /**
     * Static, so all instances of this servlet share it; it stays null until init runs.
     */
    private static  DatarekatManagerService datarekatManagerService;
    
    @Override
    public void init() throws ServletException {
        super.init();
        // 查询Datarelay 节点信息
        datarekatManagerService = DatarekatManagerService
                    .getDatarekatManagerService();
      
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // A missing or unrecognised actionType matches no branch, and the response is left empty.
        String actionType = req.getParameter("actionType");
        configModify(actionType,req,resp);
        
    }

    /**
     * 配置修改
     *
     * @param actionType
     * @param req
     * @param resp
     * @throws IOException
     */
    private void configModify(String actionType, HttpServletRequest req,
            HttpServletResponse resp) throws IOException {
        // The request parameter and the property share this name. The value is stored permanently
        // because true is passed.
        if (null != actionType &&  actionType.equals("clearRatePerid")) {
            String time = req.getParameter("clearRatePerid");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               // The result map is keyed by the submitted value. For example, time "60" with a
               // successful call gives {"60"="true"}.
               boolean isSuccess =  datarekatManagerService.setConfiguration("clearRatePerid", true,
                        time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               // The request is forwarded only when the time parameter is present. Without it,
               // nothing is written.
               redirctForward(req, resp, resultMap);
            }
        }
        // Same pattern as above: the action, the parameter and the property are all named
        // deleteRatePeriod.
        if (null != actionType &&  actionType.equals("deleteRatePeriod")) {
            String time = req.getParameter("deleteRatePeriod");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("deleteRatePeriod", true,
                        time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }
        // Same pattern as above, with updateRatePeriod used for all three names.
        if (null != actionType &&  actionType.equals("updateRatePeriod")) {
            String time = req.getParameter("updateRatePeriod");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("updateRatePeriod", true,
                        time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }
        // Here the parameter clearTaskTime is written to the property DbClear.relayTime.
        if (null != actionType &&  actionType.equals("clearTask")) {
            String time = req.getParameter("clearTaskTime");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("DbClear.relayTime", true,
                        time // relay time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }
        // The first four tests are separate ifs and this one starts an else-if chain. Because
        // actionType holds a single value, at most one action runs per request.
        if (null != actionType &&  actionType.equals("heartBeaten")) {
            // The parameter heartBeatenTime maps to the property watchdog.interval.
            String time = req.getParameter("heartBeatenTime");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("watchdog.interval", true,
                        time  // watchdog time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }else if (null != actionType &&  actionType.equals("dispatch")) {
            // The parameter dispatchCheckTime maps to reVerify.interval, the property
            // VerifyScheduleController accepts on refresh.
            String time = req.getParameter("dispatchCheckTime");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("reVerify.interval", true,
                       time  // dispatch time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }else if (null != actionType && actionType.equals("eventOut")) {
            // The parameter eventOutTime maps to the property relay.time.
            String time = req.getParameter("eventOutTime");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("relay.time", true,
                       time // event time
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }else if (null != actionType && actionType.equals("fluxMonitor")) {
            // The parameter fluxMonitorTime maps to the property flux.timeSamp.
            String time = req.getParameter("fluxMonitorTime");
            if (null != time ) {
                Map<String, String> resultMap = new HashMap<String, String>();
               boolean isSuccess =  datarekatManagerService.setConfiguration("flux.timeSamp", true,
                       time // samp
                );              
               resultMap.put(time, String.valueOf(isSuccess));
               redirctForward(req, resp, resultMap);
            }
        }else  if (null != actionType && actionType.equals("clearCache")) {
            // Clears the active URL cache and does not forward, so the response stays empty.
            ActiveUrlProvider.getActiveUrlProvider().clear();
        }else  if (null != actionType && actionType.equals("deleteDrc")) {
            String[] values = req.getParameterValues("checkname");
            String value = req.getParameter("name");
            // Unregistering happens only when name is exactly "logout" and at least one checkname
            // is present. Each client ID gets its own flag, for example
            // {"c1"="true","c2"="false"}.
            if (null != value && value.equals("logout")) {
                if (null != values) {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    for (String componedId : values) {
                        boolean isSuccess = datarekatManagerService
                                .unresigterClient(componedId);
                        resultMap.put(componedId, String.valueOf(isSuccess));
                   }
                    redirctForward(req, resp, resultMap);
                }
            }          
        }else  if (null != actionType && actionType.equals("deleteEvents")) {
            String[] values = req.getParameterValues("checkname");
            String value = req.getParameter("name");
            // With name "delete", each ticked event ID is cancelled. Long.valueOf throws
            // NumberFormatException on a non-numeric ID, which ends the loop before forwarding.
            if (null != value && value.equals("delete")) {
                if (null != values) {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    for (String eventID : values) {
                        boolean isSuccess = datarekatManagerService
                                .cancelEvent(Long.valueOf(eventID));
                        resultMap.put(eventID, String.valueOf(isSuccess));
                   }
                    redirctForward(req, resp, resultMap);
                }
            }else if(null != value && value.equals("send")){
                if (null != values) {
                    Map<String, String> resultMap = new HashMap<String, String>();
                    for (String eventID : values) {
                        boolean isSuccess = datarekatManagerService
                                .repostEvent(Long.valueOf(eventID));
                        resultMap.put(eventID, String.valueOf(isSuccess));
                   }
                    redirctForward(req, resp, resultMap);
                }
            }
        }
        
    }

    /**
     * 保存结果并转发到结果页面
     *
     * @param req
     * @param resp
     * @param resultMap
     * @throws IOException
     */
    private void redirctForward(HttpServletRequest req, HttpServletResponse resp,
            Map<String, String> resultMap) throws IOException {
        
        // The result page reads the map from the attribute named result.
        req.setAttribute("result",resultMap);
        try {
            // The relative path is resolved against the current request path, so it points one
            // level above the servlet mapping.
            req.getRequestDispatcher("../logoutResult.jsp").forward(req, resp);
        } catch (ServletException e) {
            // A forwarding failure is printed and not rethrown, so doPost returns normally.
            e.printStackTrace();
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        // GET delegates to doPost, so every action can also be triggered by a query string.
        doPost(req, resp);
        
    }
}
