package com.mileren.wrapper.action;

public class ParametreNotFoundException extends Exception {
  public ParametreNotFoundException(String name) {
    super(name);
  }
}
