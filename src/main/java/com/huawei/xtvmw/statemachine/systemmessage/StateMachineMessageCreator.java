package com.huawei.xtvmw.statemachine.systemmessage;

import org.springframework.integration.message.GenericMessage;
import org.springframework.integration.message.Message;
import org.springframework.integration.message.MessageCreator;

/**
 * creates messages carrying a state machine system message
 */
public class StateMachineMessageCreator implements MessageCreator<StmMessage, StmMessage> {

    /**
     * wrap the system message into a generic message
     * 
     * @param payload system message
     * @return message with the payload
     */
    @Override
    public Message<StmMessage> createMessage(StmMessage payload) {
        // The payload goes in as given, with no header values set by this class.
        return new GenericMessage<StmMessage>(payload);
    }

}
