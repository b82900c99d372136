/*
 * Serializable reply payload holding two long figures, fluxSpeed and averageFluxSpeed. Both start
 * at 0 and are filled through setters, because only the default constructor exists.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

public class FluxResponse implements Serializable {

	private static final long serialVersionUID = 345504086520075334L;

	private long fluxSpeed = 0;

	private long averageFluxSpeed = 0;

	public long getAverageFluxSpeed() {
		return this.averageFluxSpeed;
	}

	public void setAverageFluxSpeed(long averageFluxSpeed) {
		this.averageFluxSpeed = averageFluxSpeed;
	}

	public long getFluxSpeed() {
		return this.fluxSpeed;
	}

	public void setFluxSpeed(long fluxSpeed) {
		this.fluxSpeed = fluxSpeed;
	}
}
