/*
 * Describes one volunteer activity for display: its title, place, category, start and end dates,
 * and status code. Only getters are declared, so the values stay exactly as they were when the
 * object was filled.
 */
package cn.brilelix.partybuild.data.voluntaryservice;

/**
 * 志愿服务活动
 */
public class MicroAction {
    private String actiTitle;//活动名称
    private String serviceAddress;//服务地点
    private String serviceType1;//服务类别
    /**
     * The start and end dates stay raw strings; nothing here parses them, orders them or checks
     * them against actiStatus.
     */
    private String actiStartDate;
    private String actiEndDate;
    private String actiStatus;//NotStart 未开始, Starting 进行中, Finish 已结束

    public String getActiTitle() {
        return actiTitle;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getServiceType1() {
        return serviceType1;
    }

    public String getActiStartDate() {
        return actiStartDate;
    }

    public String getActiEndDate() {
        return actiEndDate;
    }

    public String getActiStatus() {
        return actiStatus;
    }
}
