/*
 * Groups CarbonRuleBean items under a type name; the list is null when not supplied.
 */
package com.ralnora.android.bean;

import java.util.List;

/**
 * 碳积分任务分组：分组名称及组内规则
 */
public class CarbonTaskBean {
    private String typeName;
    private List<CarbonRuleBean> carbonTypeList;

    public String getTypeName() {
        return typeName;
    }

    public List<CarbonRuleBean> getCarbonTypeList() {
        return carbonTypeList;
    }
}
