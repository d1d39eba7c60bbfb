/*
 * Reuses the common module's book bean unchanged under this package's name.
 */
package com.pelnevo.evaluations.beans;

public class BookBean extends com.pelnevo.common.module.main.bean.BookBean {

}
