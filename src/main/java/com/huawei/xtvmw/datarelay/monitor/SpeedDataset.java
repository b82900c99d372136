/*
 * Turns the speed samples held by DefaultFluxSurveillance into an interval category dataset for a
 * cewolf chart. getCategories numbers the samples, getSeriesNames gives the single series,
 * getDataBySeries returns the raw sample strings, and produceDataset combines them into bars that
 * run from zero to each sample.
 */
package com.huawei.xtvmw.datarelay.monitor;

import com.huawei.xtvmw.datarelay.fluxmonitor.DefaultFluxSurveillance;

import de.laures.cewolf.DatasetProduceException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jfree.data.category.DefaultIntervalCategoryDataset;

public class SpeedDataset extends AbstractDatasetProducer{
	 private static final long serialVersionUID = 3864426550822319027L;
	 /**
	  * Static: each new SpeedDataset replaces the monitor that all instances read.
	  */
	 private static DefaultFluxSurveillance monitor = null;
	 public SpeedDataset(DefaultFluxSurveillance monitor){
		 SpeedDataset.monitor = monitor;
	 }
	    @Override
	    public String getProducerId() {
	        // return identifier
	        return "SpeedMonitorService";
	    }

	    @Override
	    public String[] getCategories() {
	        // one category per recorded speed sample, numbered from 1
	        int len = monitor.getSpeedList().size();
	        LinkedList<String> list = new LinkedList<String>();
	        for (int i=1;i<len+1;i++){
	        	  list.addLast(String.valueOf(i));
	        }
	  
	        return list.toArray(new String[list.size()]);
	    }
	    @Override
	    public String[] getSeriesNames() {
	        // return series names
	        return new String[]{"speed"};
	    }

	    @Override
	    public List<String> getDataBySeries(int seriesSeq){
	      return monitor.getSpeedList();
	    }

	    @Override
	    public Object produceDataset(Map params) throws DatasetProduceException {
	        // build the dataset from the monitor's speed samples, newest last
	        String[] categories = getCategories();
	        String[] seriesNames = getSeriesNames();

	        // Rows are series and columns are categories; an empty sample list gives zero columns
	        // and so an empty dataset.
	        Integer[][] startValues = new Integer[seriesNames.length][categories.length];
	        Integer[][] endValues = new Integer[seriesNames.length][categories.length];

	        for (int i=0; i<seriesNames.length; i++) {

	            List<String> list = getDataBySeries(i);
	            if(list !=null && !list.isEmpty())
	            for (int j=0; j<categories.length; j++) {
	                int f=0;
	                startValues[i][j] = f;
	                // Reads the list back to front, so category 1 gets the last sample; with
	                // samples ["5","7","9"] the bars end at 9, 7 and 5. Each sample must parse as
	                // an int, or NumberFormatException escapes.
	                endValues[i][j] = Integer.parseInt(list.get(categories.length-1-j));

	            }
	        }

	        return new DefaultIntervalCategoryDataset(seriesNames, categories, startValues, endValues);
	    }	 
}
