/*
 * Supplies the forecast tests with a season profile, a trending seasonal history with one inflated
 * period, parameter objects and small helpers. params builds a dynamic proxy of any parameter
 * interface whose getters return values looked up by method name, so no parameter class is needed
 * per algorithm. Season holds the profile arrays that an algorithm reads and writes back. codes
 * and argMax reduce results to values the tests can compare.
 */
package com.midedor.maeintegration.impl.forecast.common;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a caller hands the forecast algorithms in the tests: parameter sets and a seasonality.
 */
public class ForecastTestSupport {

    /** Season profile of periodicity 12, mean 1, peak in season 6. */
    public static final double[] SEASON = {0.8, 0.9, 1.0, 1.1, 1.2, 1.3, 1.2, 1.1, 1.0, 0.9, 0.8, 0.7};

    /** Three seasons of demand (100 + 2t) * SEASON with an outlier in period 20. */
    public static double[] seasonalHistory() {
        double[] h = new double[36];
        for (int t = 0; t < h.length; t++) {
            h[t] = (100 + 2 * t) * SEASON[t % 12];
        }
        // Period 20 falls on season index 8, where the factor is 1.0, so its value of 140 becomes
        // 224.
        h[20] *= 1.6;
        return h;
    }

    /** A parameter set of the given interface answering each named getter with its value. */
    @SuppressWarnings("unchecked")
    public static <T> T params(Class<T> type, Object... namesAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
            // Lookup is by method name alone, so arguments are ignored. An unlisted method returns
            // null, which the proxy turns into a NullPointerException for a primitive return type.
            // Every primitive getter an algorithm calls must therefore be listed, with a boxed
            // value of its exact type, such as 0.0 rather than 0 for a double.
            if (!values.containsKey(method.getName())) {
                return method.getName().equals("toString") || method.getName().equals("npiParamToString")
                        ? values.toString() : null;
            }
            return values.get(method.getName());
        });
    }

    public static List<Integer> codes(List errors) {
        List<Integer> codes = new ArrayList<>();
        for (Object e : errors) {
            codes.add(((ForecastError) e).getErrorCode());
        }
        return codes;
    }

    public static int argMax(double[] a) {
        int best = 0;
        for (int i = 1; i < a.length; i++) {
            // The strict comparison keeps the first index among ties, and an empty array gives 0.
            if (a[i] > a[best]) {
                best = i;
            }
        }
        return best;
    }

    public static class Season implements SeasonalityIF {
        private double[] input;
        private double[] normalized;
        private double[] optimized;

        public Season(double[] values) {
            // Each array is a separate clone, so writes into one profile leave the caller's array
            // and the other two profiles unchanged.
            input = values.clone();
            normalized = values.clone();
            optimized = values.clone();
        }

        public double[] getInputValues() { return input; }
        public double[] getNormalizedValues() { return normalized; }
        public void setNormalizedValues(double[] v) { normalized = v; }
        public double[] getOptimizedValues() { return optimized; }
        public void setOptimizedValues(double[] v) { optimized = v; }
    }
}
