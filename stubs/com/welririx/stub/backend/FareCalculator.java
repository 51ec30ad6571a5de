// Stands in for the app's real backend, which can't be had here: its fare estimate, computed from a
// driver's billing template by the same rules as the app's own BillingEngine (pricing.domain).
package com.welririx.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welririx.stub.backend.DriverBackendStubServer.J;
import com.welririx.stub.backend.StubStore.Money;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Start fare of the period the service starts in (its included km), distance steps beyond that,
 * waiting steps beyond the free minutes, return steps beyond the free return km, the extra charges,
 * then the weather percentage on that subtotal. Partial steps count as whole ones.
 */
final class FareCalculator {

    private static final int MINUTES_PER_DAY = 24 * 60;

    record Period(String label, int start, int end, double baseFare, double includedKm, double stepKm,
                  double stepPrice) {
    }

    record Rules(List<Period> periods, int waitFreeMinutes, int waitStepMinutes, double waitStepPrice,
                 double returnFreeKm, double returnStepKm, double returnStepPrice, int weatherPercent) {
    }

    record Charge(String label, double amount) {
    }

    record Result(double total, JsonArray breakdown, Period period, double mileageCost, double waitingMoney,
                  double returnAmount, double weatherAmount) {
    }

    private FareCalculator() {
    }

    /** Rules from a billing template as stored by /api/billingTemplate/add (qibus, denghou, djFancheng, djTianqi). */
    static Rules fromTemplate(JsonObject template) {
        List<Period> periods = new ArrayList<>();
        for (JsonElement e : J.arr(template, "qibus")) {
            if (e.isJsonObject()) {
                periods.add(period(e.getAsJsonObject()));
            }
        }
        JsonObject wait = J.objOrEmpty(template, "denghou");
        JsonObject back = J.objOrEmpty(template, "djFancheng");
        JsonObject weather = J.objOrEmpty(template, "djTianqi");
        return new Rules(periods,
                J.integer(wait, "freeTime", 0), Math.max(1, J.integer(wait, "overtimeMinutes", 1)), J.dbl(wait, "money", 0),
                J.dbl(back, "startDistance", 0), Math.max(1, J.dbl(back, "endDistance", 1)), J.dbl(back, "money", 0),
                (int) Math.round(J.dbl(weather, "weatherFee", 0)));
    }

    /** Rules from the older per-driver start-fare list (/api/driver/qibuList rows). */
    static Rules fromStartFareRules(List<JsonObject> rules) {
        List<Period> periods = new ArrayList<>();
        rules.forEach(rule -> periods.add(period(rule)));
        JsonObject first = rules.isEmpty() ? new JsonObject() : rules.get(0);
        return new Rules(periods,
                J.integer(first, "mfdhsj", 0), Math.max(1, J.integer(first, "mcgsj", 1)), J.dbl(first, "mcgsjjg", 0),
                J.dbl(first, "returnFreeBefore", 0), Math.max(1, J.dbl(first, "returnPerUnit", 1)), J.dbl(first, "returnFee", 0),
                (int) Math.round(J.dbl(first, "weatherFee", 0)));
    }

    private static Period period(JsonObject rule) {
        String window = J.str(rule, "timeInter");
        String startText = J.str(rule, "startTime");
        String endText = J.str(rule, "endTime");
        if (startText.isEmpty() && window.contains("-")) {
            startText = window.substring(0, window.indexOf('-'));
            endText = window.substring(window.indexOf('-') + 1);
        }
        int start = minuteOfDay(startText, 0);
        int end = minuteOfDay(endText, MINUTES_PER_DAY);
        if (end == start) {
            end = MINUTES_PER_DAY;
        }
        return new Period(window.isEmpty() ? startText + "-" + endText : window, start, end,
                J.dbl(rule, "money", 0), J.dbl(rule, "bhgl", 0), Math.max(1, J.dbl(rule, "mcggls", 1)),
                J.dbl(rule, "ccgl", 0));
    }

    /** "HH:mm" (or a date-time ending in HH:mm[:ss]) as minutes after midnight; "24:00" is 1440. */
    static int minuteOfDay(String text, int fallback) {
        String value = text == null ? "" : text.trim();
        if (value.length() >= 16 && value.charAt(4) == '-') {
            value = value.substring(11, 16);
        }
        String[] parts = value.split(":");
        if (parts.length < 2) {
            return fallback;
        }
        try {
            int minutes = Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim().substring(0, Math.min(2, parts[1].trim().length())));
            return Math.max(0, Math.min(MINUTES_PER_DAY, minutes));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Period activePeriod(Rules rules, int minuteOfDay) {
        int m = ((minuteOfDay % MINUTES_PER_DAY) + MINUTES_PER_DAY) % MINUTES_PER_DAY;
        for (Period p : rules.periods()) {
            boolean inside = p.end() > p.start() ? m >= p.start() && m < p.end()
                    : p.end() < p.start() && (m >= p.start() || m < p.end());
            if (inside) {
                return p;
            }
        }
        return rules.periods().stream().min(Comparator.comparingInt(Period::start)).orElse(null);
    }

    static Result calculate(Rules rules, int startMinute, double distanceKm, int waitingMinutes,
                            int weatherPercent, List<Charge> charges) {
        Period period = activePeriod(rules, startMinute);
        if (period == null) {
            throw new DriverBackendStubServer.Fail("计费模板至少需要一个时间段");
        }
        double km = Money.round(Math.max(0, distanceKm));
        JsonArray items = new JsonArray();
        double subtotal = 0;
        subtotal += item(items, "起步价", period.baseFare(), period.label()
                + (period.includedKm() > 0 ? "，含 " + Money.text(period.includedKm()) + "km" : ""));

        double extraKm = Math.max(0, km - period.includedKm());
        int distanceSteps = steps(extraKm, period.stepKm());
        double mileageCost = 0;
        if (distanceSteps > 0 && period.stepPrice() > 0) {
            mileageCost = item(items, "里程费", distanceSteps * period.stepPrice(), "超出 " + Money.text(extraKm)
                    + "km，按 " + Money.text(period.stepKm()) + "km / ¥" + Money.text(period.stepPrice()) + " 计 " + distanceSteps + " 档");
            subtotal += mileageCost;
        }

        int extraWait = Math.max(0, waitingMinutes - rules.waitFreeMinutes());
        int waitSteps = steps(extraWait, rules.waitStepMinutes());
        double waitingMoney = 0;
        if (waitSteps > 0 && rules.waitStepPrice() > 0) {
            waitingMoney = item(items, "等待费", waitSteps * rules.waitStepPrice(), "超出 " + extraWait + "分钟，按 "
                    + rules.waitStepMinutes() + "分钟 / ¥" + Money.text(rules.waitStepPrice()) + " 计 " + waitSteps + " 档");
            subtotal += waitingMoney;
        }

        double returnKm = Math.max(0, km - rules.returnFreeKm());
        int returnSteps = steps(returnKm, rules.returnStepKm());
        double returnAmount = 0;
        if (returnSteps > 0 && rules.returnStepPrice() > 0) {
            returnAmount = item(items, "返程费", returnSteps * rules.returnStepPrice(), "总里程 " + Money.text(km)
                    + "km，减免费 " + Money.text(rules.returnFreeKm()) + "km 后返程 " + Money.text(returnKm) + "km");
            subtotal += returnAmount;
        }

        for (Charge charge : charges) {
            if (charge.amount() > 0) {
                subtotal += item(items, charge.label(), charge.amount(), "司机端录入附加费");
            }
        }

        double weatherAmount = 0;
        if (weatherPercent > 0) {
            weatherAmount = Money.round(subtotal * weatherPercent / 100.0);
            if (weatherAmount > 0) {
                item(items, "天气费", weatherAmount, "按小计的 " + weatherPercent + "% 加收");
            }
        }
        double total = 0;
        for (JsonElement e : items) {
            total += e.getAsJsonObject().get("money").getAsDouble();
        }
        return new Result(Money.round(total), items, period, mileageCost, waitingMoney, returnAmount, weatherAmount);
    }

    private static int steps(double overage, double stepSize) {
        return overage <= 0 || stepSize <= 0 ? 0 : (int) Math.ceil(overage / stepSize - 1e-9);
    }

    private static double item(JsonArray items, String name, double amount, String detail) {
        double rounded = Money.round(amount);
        items.add(J.obj("name", name, "label", name, "money", rounded, "amountYuan", rounded, "detail", detail));
        return rounded;
    }
}
