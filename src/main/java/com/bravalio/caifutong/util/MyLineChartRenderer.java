/*
 * A line renderer that overrides nothing: its constructor passes context, chart and data provider
 * straight to hellocharts' LineChartRenderer, so all drawing is the library's.
 */
package com.bravalio.caifutong.util;

import android.content.Context;

import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.Chart;

/**
 * 首页走势图的折线渲染器
 */
public class MyLineChartRenderer extends LineChartRenderer {

    public MyLineChartRenderer(Context context, Chart chart, LineChartDataProvider dataProvider) {
        super(context, chart, dataProvider);
    }
}
