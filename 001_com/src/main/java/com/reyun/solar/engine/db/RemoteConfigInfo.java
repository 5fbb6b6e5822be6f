package com.reyun.solar.engine.db;

public class RemoteConfigInfo {
    public RemoteConfigInfo() {
    }
    public int data_status;
    public String entity_id;
    public String group_id;
    public String name;
    public int source;
    public int status;
    public String subject_name;
    public String subject_value;
    public int type;
    public String value;
}
