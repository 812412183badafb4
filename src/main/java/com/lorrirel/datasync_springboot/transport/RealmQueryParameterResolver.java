/*
 * Spring MVC argument resolver for handler parameters whose declared type is exactly Realm; equals
 * is used, so subclasses don't match. It reads the request parameter named "realm" and builds the
 * Realm with Realm.withName. When the parameter is absent it throws IllegalArgumentException
 * instead of passing null.
 */
package com.lorrirel.datasync_springboot.transport;

import com.lorrirel.datasync.repository.Realm;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

final public class RealmQueryParameterResolver implements HandlerMethodArgumentResolver {
   @Override public boolean supportsParameter (MethodParameter methodParameter) {
      return methodParameter.getParameterType().equals(Realm.class);
   }

   @Override public Object resolveArgument (MethodParameter methodParameter, ModelAndViewContainer modelAndViewContainer, NativeWebRequest nativeWebRequest, WebDataBinderFactory webDataBinderFactory) throws Exception {
      String realmName = nativeWebRequest.getParameter(Constants.QUERY_REALM);
      if (realmName == null) {
         throw new IllegalArgumentException("Missing realm query parameter.");
      }
      return Realm.withName(realmName);
   }
}
