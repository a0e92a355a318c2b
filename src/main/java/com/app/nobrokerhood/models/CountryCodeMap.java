package com.app.nobrokerhood.models;

import java.util.Map;

/**
 * The financial year of each country, by country code (remote configuration): the months (as
 * Calendar months) and days it starts and ends on, and how many years it spans.
 */
public class CountryCodeMap {
    private Map<String, FinancialYear> country_code_data;

    public Map<String, FinancialYear> getCountry_code_data() {
        return country_code_data;
    }

    public static class FinancialYear {
        private Integer fin_startMonth;
        private Integer fin_endMonth;
        private Integer fin_startDay;
        private Integer fin_endDay;
        private Integer year_amount;

        public Integer getFin_startMonth() {
            return fin_startMonth;
        }

        public Integer getFin_endMonth() {
            return fin_endMonth;
        }

        public Integer getFin_startDay() {
            return fin_startDay;
        }

        public Integer getFin_endDay() {
            return fin_endDay;
        }

        public Integer getYear_amount() {
            return year_amount;
        }
    }
}
