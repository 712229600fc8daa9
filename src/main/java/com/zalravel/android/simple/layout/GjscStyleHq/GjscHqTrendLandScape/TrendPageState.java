package com.zalravel.android.simple.layout.GjscStyleHq.GjscHqTrendLandScape;

import com.zalravel.android.simple.layout.HqConfig;

/** The landscape trend pages' name of HqConfig, the open page's shared values (pageType...). */
class TrendPageState extends HqConfig {
}
