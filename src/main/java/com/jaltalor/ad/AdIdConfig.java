/*
 * Holds the ad unit id lists of each ad group. check accepts the config only when all eight lists
 * pass checkId. isEqual compares the eight lists by content. toString joins their printed forms
 * with no separator between them.
 */
package com.jaltalor.ad;

import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

/** The ad unit ids of each ad group. */
public class AdIdConfig {
    public List<String> cpIds;
    public List<String> hfIds;
    public List<String> jlIds;
    public List<String> kpIds;
    public List<String> qpIds;
    public List<String> xftbIds;
    public List<String> ysIds;
    public List<String> ys1Ids;

    public boolean check() {
        // && stops at the first list that fails, so one null or empty group rejects the whole
        // config.
        return checkId(cpIds) && checkId(hfIds) && checkId(jlIds) && checkId(kpIds)
                && checkId(qpIds) && checkId(xftbIds) && checkId(ysIds) && checkId(ys1Ids);
    }

    /** A usable list holds at least one id, and no empty one. */
    public boolean checkId(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return false;
        }
        for (String id : ids) {
            // An empty string anywhere in a list rejects it, even if the other ids are fine; for
            // example, a list holding "a" and "" fails.
            if (TextUtils.isEmpty(id)) {
                return false;
            }
        }
        return true;
    }

    public boolean isEqual(AdIdConfig other) {
        // Objects.equals counts two null lists as equal and otherwise uses List.equals, so both
        // the order and the content of the ids matter.
        return other != null && Objects.equals(cpIds, other.cpIds) && Objects.equals(hfIds, other.hfIds)
                && Objects.equals(jlIds, other.jlIds) && Objects.equals(kpIds, other.kpIds)
                && Objects.equals(qpIds, other.qpIds) && Objects.equals(xftbIds, other.xftbIds)
                && Objects.equals(ysIds, other.ysIds) && Objects.equals(ys1Ids, other.ys1Ids);
    }

    @Override
    public String toString() {
        // The leading "" makes + concatenate strings, and a null list prints as "null".
        return "" + cpIds + hfIds + jlIds + kpIds + qpIds + xftbIds + ysIds + ys1Ids;
    }
}
