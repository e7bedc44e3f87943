/*
 * Article list for one information column. The column name comes in under the "_title" extra and
 * serves as both the bar title and the columnName query value.
 */
package cn.brilelix.partybuild.activity.infomation;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity;
import cn.brilelix.partybuild.net.Constants;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 党建资讯、政策法规等资讯栏目：该栏目的文章列表
 */
@EActivity(R.layout.activity_xrecycleview)
public class InformationActivity extends MoreArticlesActivity {

    @Extra("_title")
    String columnName;

    @Override
    protected void setUpViews() {
        // Both fields are set before super.setUpViews reads title for the bar; a name N gives the
        // url Constants.educationInfo + "?columnName=" + N.
        title = columnName;
        url = Constants.educationInfo + "?columnName=" + columnName;
        super.setUpViews();
    }
}
