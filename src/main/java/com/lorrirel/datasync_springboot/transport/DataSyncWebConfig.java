/*
 * Registers RealmQueryParameterResolver with Spring MVC, so controller methods declaring a Realm
 * parameter receive one built from the request's realm parameter.
 */
package com.lorrirel.datasync_springboot.transport;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
public class DataSyncWebConfig extends WebMvcConfigurerAdapter {
   @Override public void addArgumentResolvers (List<HandlerMethodArgumentResolver> argumentResolvers) {
      argumentResolvers.add(new RealmQueryParameterResolver());
   }
}
