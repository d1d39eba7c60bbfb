package com.pelnevo.evaluations.activity.studycenter.adapter;

import java.io.Serializable;

/**
 * 学习中心-课程列表的bean
 * 
 */
public class StudyCenterCourseBean implements Serializable {
	}
