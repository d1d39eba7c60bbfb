package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * 
 *读书笔记;
 */
public class ReadNotesBean implements Serializable {

}
