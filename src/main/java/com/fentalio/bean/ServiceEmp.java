package com.fentalio.bean;

/**
 * A staff member serving a ServiceInfo item (nothing reads its fields yet).
 */
public class ServiceEmp extends BaseBean {
}
