/*
 * Plain holder of public fields with no logic; each instance pairs a child id with its zone's
 * type, union type, times limit, platform ids and the set, flow group and rota fields.
 */
package com.jh.config;

/**
 * A child id of a platform (keyed by its location id in DAUAdzManager.admobChildConfigs), with the
 * report fields of the zone it belongs to.
 */
public class DAUAdmobChildConfig {
    public String virId;
    public String adzId;
    public int adzType;
    public int adzUnionType;
    public int timesLimit;
    public int platformId;
    public int pPlatId;
    public String adzPlat;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    public int homeinters;
}
