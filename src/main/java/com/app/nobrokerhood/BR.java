package com.app.nobrokerhood;

/**
 * The variable ids that the data binding compiler writes for an app (here there is no such
 * compiler, so it is kept in the source). Each id is the one that the binding classes in
 * app.databinding compare in setVariable: the epoxy_holder_carousel, epoxy_holder_carousel3 and
 * epoxy_holder_carousel_image bindings take model as 8, onItemClick as 15 and viewModel as 25.
 */
public class BR {
  public static final int model = 8;

  public static final int onItemClick = 15;

  public static final int viewModel = 25;
}
