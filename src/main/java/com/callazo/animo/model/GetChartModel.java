/*
 * Records one chart entry that links category, subcategory and title ids under a chart id, with a
 * status flag and a chart type string. The fields have no setters but are package-private, so
 * classes in the same package can still write them.
 */
package com.callazo.animo.model;

public class GetChartModel {
    long categoryId;
    long chartId;
    long subCategoryId;
    long titleId;
    boolean status;
    String chartType;

    public GetChartModel(long categoryId, long chartId, long subCategoryId, long titleId, boolean status, String chartType) {
        this.categoryId = categoryId;
        this.chartId = chartId;
        this.subCategoryId = subCategoryId;
        this.titleId = titleId;
        this.status = status;
        this.chartType = chartType;
    }

    public long getCategoryId()
    {
        return this.categoryId;
    }

    public long getChartId()
    {
        return this.chartId;
    }

    public long getSubCategoryId()
    {
        return this.subCategoryId;
    }

    public long getTitleId()
    {
        return this.titleId;
    }

    public boolean isStatus()
    {
        return this.status;
    }

    public String getChartType()
    {
        return this.chartType;
    }
}
