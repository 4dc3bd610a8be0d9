package com.privirix.sdk;

/**
 * 权限状态
 */
public enum QCPermissionStatus {
	//已授予
	PERMISSION_GRANTED,
	//被拒绝，仍可再次申请
	PERMISSION_DENIED,
	//尚未申请过
	PERMISSION_NOT_DETERMINED,
	//被永久拒绝
	PERMISSION_DISABLED
}
