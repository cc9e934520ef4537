/*
 * Orders titles by modification time, latest first, comparing the decimal text of the times right
 * against left.
 */
package com.callazo.animo.services;

import com.callazo.animo.model.GetTitlesModel;

import java.util.Comparator;

class TitlesByCategoryComparator implements Comparator<GetTitlesModel>
{
    public int compare(GetTitlesModel left, GetTitlesModel right) {
        return String.valueOf(right.getDateModified()).compareTo(String.valueOf(left.getDateModified()));
    }
}
