/*
 * Groups report row types as static nested classes; the outer class has no state of its own.
 */
package com.fenmeria.model;

/** Report rows. */
public class ReportItem {

    /** A named row with its figures. */
    public static class SimpleReportItem {
        private String name;
        private double value3;
        private double value4;

        /**
         * The name and both figures are fixed here, and the class offers getters only.
         */
        public SimpleReportItem(String name, double value3, double value4) {
            this.name = name;
            this.value3 = value3;
            this.value4 = value4;
        }

        public String getName() {
            return name;
        }

        public double getValue3() {
            return value3;
        }

        public double getValue4() {
            return value4;
        }
    }
}
