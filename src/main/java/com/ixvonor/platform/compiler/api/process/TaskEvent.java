package com.ixvonor.platform.compiler.api.process;

/** 编译过程中的一个阶段事件 */
public class TaskEvent {
}
