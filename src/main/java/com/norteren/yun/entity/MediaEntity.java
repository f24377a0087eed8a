/*
 * Declares an empty class with no fields or methods.
 */
package com.norteren.yun.entity;

public class MediaEntity {
}
