/*
 * Stand-in for the Spring Integration 1.0 milestone type of this name (that milestone API is not
 * served by any public registry); only the members this project calls.
 */
package org.springframework.integration.channel;

public interface MessageChannel
{
}
