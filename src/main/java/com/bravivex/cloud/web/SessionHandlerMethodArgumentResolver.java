/*
 * Supplies the authenticated Session to controller parameters. supportsParameter selects
 * parameters whose type is exactly the database Session. resolveArgument reads the bearer token,
 * asks AuthenticationService to validate it and sets a SessionAuthentication in the current
 * security context before returning the session. Every failure throws the forbidden error rather
 * than returning null.
 */
package com.bravivex.cloud.web;

import com.bravivex.cloud.api.util.ErrorException;
import com.bravivex.cloud.database.entities.Session;
import com.bravivex.cloud.services.account.auth.Auth2Result;
import com.bravivex.cloud.services.account.auth.Authenticated;
import com.bravivex.cloud.services.account.auth.AuthenticationService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Gives a controller parameter of the database Session type the session of the request's
 * "Authorization: Bearer &lt;token&gt;" header, and marks it authenticated in the security
 * context. A missing, unknown or expired token answers 403.
 */
public class SessionHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

    private static final String BEARER_PREFIX = "Bearer ";

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // The types must be equal, so a parameter declared as a subtype or supertype of Session is
        // left to other resolvers.
        return parameter.getParameterType().equals(Session.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        String header = webRequest.getHeader("Authorization");
        // The prefix match is case-sensitive and includes the space, so a header such as "bearer
        // abc" is refused.
        if (header == null || !header.startsWith(BEARER_PREFIX)) {
            throw ErrorException.forbidden();
        }
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        // The service is looked up from the servlet context's web application context on every
        // call, and getRequiredWebApplicationContext throws when no such context is registered.
        AuthenticationService authenticationService = WebApplicationContextUtils
                .getRequiredWebApplicationContext(request.getServletContext())
                .getBean(AuthenticationService.class);
        // For "Bearer  abc " the text after the seven-character prefix is " abc ", and trim leaves
        // "abc".
        Auth2Result res = authenticationService.validateSession(header.substring(BEARER_PREFIX.length()).trim());
        if (!(res instanceof Authenticated)) {
            throw ErrorException.forbidden();
        }
        Session session = ((Authenticated) res).getSession();
        SessionAuthentication authentication = new SessionAuthentication(session);
        authentication.setAuthenticated(true);
        SecurityContextHolder.getContext().setAuthentication(authentication);
        return session;
    }
}
