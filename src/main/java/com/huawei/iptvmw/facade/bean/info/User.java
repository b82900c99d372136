/*
 * Holds a subscriber's account data, mostly as strings: identity and account, area and domain,
 * DSLAM line details, set-top box details, login failures, MonthInfoItem and PPVInfoItem lists,
 * and assorted flags and times. userId is the only @IdIndex field and is what getEntityId returns.
 * Most scalar fields carry @PropertyIndex, while the password, the lists, the share set and the
 * certificate map carry none. Fields down to favoriteLock have getters and setters, and most later
 * ones have setters only. Getters return the stored collections themselves, so a caller that adds
 * to a returned list or map changes this User.
 */
package com.huawei.iptvmw.facade.bean.info;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subscriber.
 */
@ClassIndex
public class User implements Entity {
    private static final long serialVersionUID = 1L;

    @PropertyIndex
    private String accountProperty;

    @PropertyIndex
    private String areaId;

    @PropertyIndex
    private String bizDomain;

    @PropertyIndex
    private String broadbandId;

    @PropertyIndex
    private String caId;

    /**
     * Starts as an empty HashMap from each string key to a list of strings, so getCertinfomap
     * returns a non-null map unless setCertinfomap is handed null.
     */
    private Map<String, List<String>> certinfomap = new HashMap<String, List<String>>();

    @PropertyIndex
    private String channelVersion;

    /**
     * The DSLAM fields below are all plain strings, numbers such as frame, slot and port included,
     * so no numeric parsing happens in this class.
     */
    @PropertyIndex
    private String dslamEquipId;

    @PropertyIndex
    private String dslamFrameNo;

    @PropertyIndex
    private String dslamPortMaxCon;

    @PropertyIndex
    private String dslamPortNo;

    @PropertyIndex
    private String dslamSlotNo;

    @PropertyIndex
    private String dslamUserAlias;

    @PropertyIndex
    private String dslamvci;

    @PropertyIndex
    private String dslamvpi;

    /**
     * Kept as a string; this class neither parses it nor checks it against startTime.
     */
    @PropertyIndex
    private String endTime;

    @PropertyIndex
    private String iptvEquipId;

    /**
     * Starts as an empty ArrayList. getLoginFailRecords hands out this same list, so records added
     * through it stay on the User, while setLoginFailRecords swaps in another list.
     */
    private List<LoginFailRecord> loginFailRecords = new ArrayList<LoginFailRecord>();

    /**
     * Starts empty, unlike presentMonthInfoList, which is null until set, so code reading both
     * must treat them differently.
     */
    private List<MonthInfoItem> monthInfoList = new ArrayList<MonthInfoItem>();

    private String password;

    private List<PPVInfoItem> ppvInfoList = new ArrayList<PPVInfoItem>();

    @PropertyIndex
    private String ratingId;

    @PropertyIndex
    private String startTime;

    @PropertyIndex
    private String stbId;

    @PropertyIndex
    private String stbIp;

    @PropertyIndex
    private String templateName;

    @PropertyIndex
    private String userAccount;

    /**
     * Also the value getEntityId returns, so a User whose userId was never set has a null entity
     * id.
     */
    @IdIndex
    private String userId;

    @PropertyIndex
    private String userName;

    /**
     * An int that reads 0 until setUserState is called; this class attaches no meaning to
     * particular values.
     */
    @PropertyIndex
    private int userState;

    @PropertyIndex
    private String userType;

    @PropertyIndex
    private String usersn;

    @PropertyIndex
    private String vestedAccount;

    /**
     * These boolean flags start false, so a User built without calling their setters reads false
     * for each.
     */
    @PropertyIndex
    private boolean bossRegister;

    @PropertyIndex
    private boolean dslamNeedVerify;

    @PropertyIndex
    private boolean dslamQuickLeave;

    @PropertyIndex
    private boolean favoriteLock;

    @PropertyIndex
    private boolean accountlock;

    @PropertyIndex
    private String acctType;

    @PropertyIndex
    private String apiKey;

    @PropertyIndex
    private String bootChannel;

    @PropertyIndex
    private String capacity;

    @PropertyIndex
    private String communityID;

    @PropertyIndex
    private String expBeginTime;

    @PropertyIndex
    private String firstLoginTime;

    @PropertyIndex
    private String iccardno;

    /**
     * Held as ints defaulting to 0 rather than as booleans, while the similar isSupportcpvr below
     * is a string.
     */
    @PropertyIndex
    private int isCheckUserDevice;

    @PropertyIndex
    private int isExpUser;

    @PropertyIndex
    private String isSupportcpvr;

    @PropertyIndex
    private String lockTime;

    @PropertyIndex
    private String netType;

    /**
     * Null until setPresentMonthInfoList is called, so getPresentMonthInfoList can return null
     * where getMonthInfoList starts with an empty list.
     */
    private List<MonthInfoItem> presentMonthInfoList;

    /**
     * Null until setPresentPpvInfoList is called, unlike ppvInfoList, which starts empty.
     */
    private List<PPVInfoItem> presentPpvInfoList;

    /**
     * A separate int from the string ratingId above. setRating_id writes only this field, and
     * getRatingId never reads it.
     */
    @PropertyIndex
    private int rating_id;

    @PropertyIndex
    private String[] relationAreaIds;

    @PropertyIndex
    private String renewTime;

    /**
     * Null until setShareAccountSet is called; the set passed in is kept as is and has no getter
     * here.
     */
    private Set<String> shareAccountSet;

    @PropertyIndex
    private String softToken;

    @PropertyIndex
    private String staticIP;

    @PropertyIndex
    private String stbmodel;

    @PropertyIndex
    private String stbsoftwareversion;

    @PropertyIndex
    private String TMSControl;

    @PropertyIndex
    private int userBandWidth;

    @PropertyIndex
    private String userGroupId;

    @Override
    public String getEntityId() {
        return userId;
    }

    public String getAccountProperty() {
        return accountProperty;
    }

    public void setAccountProperty(String accountProperty) {
        this.accountProperty = accountProperty;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getBizDomain() {
        return bizDomain;
    }

    public void setBizDomain(String bizDomain) {
        this.bizDomain = bizDomain;
    }

    public String getBroadbandId() {
        return broadbandId;
    }

    public void setBroadbandId(String broadbandId) {
        this.broadbandId = broadbandId;
    }

    public String getCaId() {
        return caId;
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    /**
     * Returns the stored map itself, not a copy, so puts or removals by the caller change this
     * User.
     */
    public Map<String, List<String>> getCertinfomap() {
        return certinfomap;
    }

    /**
     * Replaces the whole map; null is accepted and is then returned by later getCertinfomap calls.
     */
    public void setCertinfomap(Map<String, List<String>> certinfomap) {
        this.certinfomap = certinfomap;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getDslamEquipId() {
        return dslamEquipId;
    }

    public void setDslamEquipId(String dslamEquipId) {
        this.dslamEquipId = dslamEquipId;
    }

    public String getDslamFrameNo() {
        return dslamFrameNo;
    }

    public void setDslamFrameNo(String dslamFrameNo) {
        this.dslamFrameNo = dslamFrameNo;
    }

    public String getDslamPortMaxCon() {
        return dslamPortMaxCon;
    }

    public void setDslamPortMaxCon(String dslamPortMaxCon) {
        this.dslamPortMaxCon = dslamPortMaxCon;
    }

    public String getDslamPortNo() {
        return dslamPortNo;
    }

    public void setDslamPortNo(String dslamPortNo) {
        this.dslamPortNo = dslamPortNo;
    }

    public String getDslamSlotNo() {
        return dslamSlotNo;
    }

    public void setDslamSlotNo(String dslamSlotNo) {
        this.dslamSlotNo = dslamSlotNo;
    }

    public String getDslamUserAlias() {
        return dslamUserAlias;
    }

    public void setDslamUserAlias(String dslamUserAlias) {
        this.dslamUserAlias = dslamUserAlias;
    }

    public String getDslamvci() {
        return dslamvci;
    }

    public void setDslamvci(String dslamvci) {
        this.dslamvci = dslamvci;
    }

    public String getDslamvpi() {
        return dslamvpi;
    }

    public void setDslamvpi(String dslamvpi) {
        this.dslamvpi = dslamvpi;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIptvEquipId() {
        return iptvEquipId;
    }

    public void setIptvEquipId(String iptvEquipId) {
        this.iptvEquipId = iptvEquipId;
    }

    /**
     * Returns the live list, so a caller can append records without calling the setter.
     */
    public List<LoginFailRecord> getLoginFailRecords() {
        return loginFailRecords;
    }

    public void setLoginFailRecords(List<LoginFailRecord> loginFailRecords) {
        this.loginFailRecords = loginFailRecords;
    }

    public List<MonthInfoItem> getMonthInfoList() {
        return monthInfoList;
    }

    /**
     * Replaces the list reference outright; passing null discards the empty-list default, and
     * getMonthInfoList then returns null.
     */
    public void setMonthInfoList(List<MonthInfoItem> monthInfoList) {
        this.monthInfoList = monthInfoList;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<PPVInfoItem> getPpvInfoList() {
        return ppvInfoList;
    }

    /**
     * Works like setMonthInfoList: the argument replaces the list, null included.
     */
    public void setPpvInfoList(List<PPVInfoItem> ppvInfoList) {
        this.ppvInfoList = ppvInfoList;
    }

    public String getRatingId() {
        return ratingId;
    }

    public void setRatingId(String ratingId) {
        this.ratingId = ratingId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStbId() {
        return stbId;
    }

    public void setStbId(String stbId) {
        this.stbId = stbId;
    }

    public String getStbIp() {
        return stbIp;
    }

    public void setStbIp(String stbIp) {
        this.stbIp = stbIp;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Returns the same value as getEntityId.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUsersn() {
        return usersn;
    }

    public void setUsersn(String usersn) {
        this.usersn = usersn;
    }

    public String getVestedAccount() {
        return vestedAccount;
    }

    public void setVestedAccount(String vestedAccount) {
        this.vestedAccount = vestedAccount;
    }

    /**
     * Boolean getters use the is prefix and return false until the matching setter runs.
     */
    public boolean isBossRegister() {
        return bossRegister;
    }

    public void setBossRegister(boolean bossRegister) {
        this.bossRegister = bossRegister;
    }

    public boolean isDslamNeedVerify() {
        return dslamNeedVerify;
    }

    public void setDslamNeedVerify(boolean dslamNeedVerify) {
        this.dslamNeedVerify = dslamNeedVerify;
    }

    public boolean isDslamQuickLeave() {
        return dslamQuickLeave;
    }

    public void setDslamQuickLeave(boolean dslamQuickLeave) {
        this.dslamQuickLeave = dslamQuickLeave;
    }

    public boolean isFavoriteLock() {
        return favoriteLock;
    }

    public void setFavoriteLock(boolean favoriteLock) {
        this.favoriteLock = favoriteLock;
    }

    /**
     * From here on, fields get setters only, apart from the two present lists, so the values set
     * below cannot be read back through this class.
     */
    public void setAccountlock(boolean accountlock) {
        this.accountlock = accountlock;
    }

    public void setAcctType(String acctType) {
        this.acctType = acctType;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setBootChannel(String bootChannel) {
        this.bootChannel = bootChannel;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public void setExpBeginTime(String expBeginTime) {
        this.expBeginTime = expBeginTime;
    }

    public void setFirstLoginTime(String firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
    }

    public void setIccardno(String iccardno) {
        this.iccardno = iccardno;
    }

    /**
     * Takes any int; nothing here limits it to particular values.
     */
    public void setIsCheckUserDevice(int isCheckUserDevice) {
        this.isCheckUserDevice = isCheckUserDevice;
    }

    public void setIsExpUser(int isExpUser) {
        this.isExpUser = isExpUser;
    }

    public void setIsSupportcpvr(String isSupportcpvr) {
        this.isSupportcpvr = isSupportcpvr;
    }

    /**
     * Stored as a string like the other times; nothing relates it to accountlock here.
     */
    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    /**
     * Can return null, since the field has no initial value.
     */
    public List<MonthInfoItem> getPresentMonthInfoList() {
        return presentMonthInfoList;
    }

    public List<PPVInfoItem> getPresentPpvInfoList() {
        return presentPpvInfoList;
    }

    /**
     * Replaces the list reference; the argument is kept rather than copied and may be null.
     */
    public void setPresentMonthInfoList(List<MonthInfoItem> presentMonthInfoList) {
        this.presentMonthInfoList = presentMonthInfoList;
    }

    public void setPresentPpvInfoList(List<PPVInfoItem> presentPpvInfoList) {
        this.presentPpvInfoList = presentPpvInfoList;
    }

    /**
     * Writes the int rating_id only; the string behind getRatingId and setRatingId is untouched.
     */
    public void setRating_id(int rating_id) {
        this.rating_id = rating_id;
    }

    public void setRelationAreaIds(String[] relationAreaIds) {
        this.relationAreaIds = relationAreaIds;
    }

    public void setRenewTime(String renewTime) {
        this.renewTime = renewTime;
    }

    public void setShareAccountSet(Set<String> shareAccountSet) {
        this.shareAccountSet = shareAccountSet;
    }

    public void setSoftToken(String softToken) {
        this.softToken = softToken;
    }

    public void setStaticIP(String staticIP) {
        this.staticIP = staticIP;
    }

    public void setStbmodel(String stbmodel) {
        this.stbmodel = stbmodel;
    }

    public void setStbsoftwareversion(String stbsoftwareversion) {
        this.stbsoftwareversion = stbsoftwareversion;
    }

    public void setTMSControl(String TMSControl) {
        this.TMSControl = TMSControl;
    }

    /**
     * Stores any int, with no unit or range check in this class.
     */
    public void setUserBandWidth(int userBandWidth) {
        this.userBandWidth = userBandWidth;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }
}
