/*
 * Empty marker interface with no members that types can implement.
 */
package com.valtatix.biaoyin.data.model

interface CustomModule
