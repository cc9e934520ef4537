/*
 * Orders charts by comparing the decimal text of their ids, right against left, so among
 * equal-length ids the larger comes first; for example, 20 sorts before 13.
 */
package com.callazo.animo.services;

import com.callazo.animo.model.GetChartModel;

import java.util.Comparator;

class ChartIdComparator implements Comparator<GetChartModel> {
	
	@Override
	public int compare(GetChartModel left, GetChartModel right) {
		return String.valueOf(right.getChartId()).compareTo(
				String.valueOf(left.getChartId()));
	}
}
