/*
 * Describes the five fields of RxGeneralResponse so a reflection-free JSON layer can build
 * instances from an argument array and read fields back by position. The field list, constructWith
 * and get share one fixed order: data, result, code, message, ttl.
 */
package com.bilibili.okretro.call.rxjava;

import ixvero.common.PojoClassDescriptor;

import java.util.ArrayList;

import m.a.h;
import m.a.i_2;

public final class RxGeneralResponse_JsonDescriptor extends PojoClassDescriptor {
  public RxGeneralResponse_JsonDescriptor() {
    super((Class)RxGeneralResponse.class, null, createFields());
  }
  
  /**
   * Positions 0 to 4 in this list are the indices constructWith and get rely on, so reordering or
   * inserting entries shifts both.
   */
  private static final ArrayList<h> createFields() {
    ArrayList<h> fields = new ArrayList(5);
    h _data = new h("_data", "data", null, false, true, i_2.a("", RxGeneralResponse.class), null, false);
    fields.add(_data);
    h _result = new h("_result", "result", null, false, true, i_2.a("", RxGeneralResponse.class), null, false);
    fields.add(_result);
    h code = new h("code", null, null, true, true, int.class, null, false);
    fields.add(code);
    h message = new h("message", null, null, false, true, String.class, null, false);
    fields.add(message);
    h ttl = new h("ttl", null, null, true, true, int.class, null, false);
    fields.add(ttl);
    return fields;
  }
  
  /**
   * A null slot leaves that field as the no-arg constructor set it; _args needs at least five
   * entries or indexing throws.
   */
  public Object constructWith(Object[] _args) {
    Object obj;
    RxGeneralResponse instance = new RxGeneralResponse();
    obj = _args[0];
    if (obj != null) {
      instance._data = (Object)obj;
    }
    obj = _args[1];
    if (obj != null) {
      instance._result = (Object)obj;
    }
    obj = _args[2];
    if (obj != null) {
      // Boxed Integer is unboxed into the primitive field, so a non-Integer argument fails the
      // cast.
      instance.code = ((Integer)obj).intValue();
    }
    obj = _args[3];
    if (obj != null) {
      instance.message = (String)obj;
    }
    Object ttl = _args[4];
    if (ttl != null) {
      instance.ttl = ((Integer)ttl).intValue();
    }
    return instance;
  }
  
  public Object get(Object _oRef, int _idx) {
    RxGeneralResponse object = (RxGeneralResponse)_oRef;
    // Indices follow the field order built in createFields()
    switch (_idx) {
      default: return null;
      // Primitive fields are returned boxed.
      case 4:
        return Integer.valueOf(object.ttl);
      case 3:
        return object.message;
      case 2:
        return Integer.valueOf(object.code);
      case 1:
        return object._result;
      // Index 0 falls out of the switch to the _data return below.
      case 0:
        
    }
    return object._data;
  }
}
