/*
 * Splits a sentence into a queue holding each delimiter character and the text between them, then
 * hands them to the compiler one at a time. The token methods nextToken, peekNext and match skip
 * whitespace tokens, while the element methods keep them, and all of them draw from the same
 * queue. Reading or peeking past the end raises CompileException, while isEos reports it.
 */
package com.huawei.xtvmw.repository.editor;

import java.util.LinkedList;
import java.util.Queue;
import java.util.StringTokenizer;

/**
 * Sentence Lexer
 * 
 * 
 */

public class SentenceLexer {
	private static final String DELIM = " \r\n\t\f";

	private Queue<String> tokenQueue = new LinkedList<String>();
	
	protected String current=null;

	/**
	 * constructor
	 * 
	 * @param sentence
	 *            sentence
	 * @param delim
	 *            delimit characters
	 */
	protected SentenceLexer(String sentence, String delim) {
		// With returnDelims true, every whitespace or delimiter character becomes its own token;
		// for example, a ='x' gives a, space, =, ', x and '.
		StringTokenizer st = new StringTokenizer(sentence, DELIM+ delim, true);
		while (st.hasMoreTokens()) {
			if (!tokenQueue.offer(st.nextToken())) {
				throw new IllegalStateException("tokenize failed.");
			}
		}
	}

	/**
	 * tokenize to a sentence lexer.
	 * 
	 * @param sentence
	 * @param delim
	 */
	public static SentenceLexer tokenize(String sentence, String delim) {
		return new SentenceLexer(sentence, delim);
	}

	/**
	 * get next element
	 */
	public String nextElement() {
		String next = tokenQueue.poll();
		if (null == next) {
			throw new CompileException("no more elements.");
		}
		return next;
	}

	/**
	 * get next token
	 */
	public String nextToken() {
		// Skips whitespace tokens and records the result in current.
		do{
			current = tokenQueue.poll();
		}while(null!=current && (" ".equals(current) || "\r".equals(current)||"\t".equals(current)||"\f".equals(current)||"\n".equals(current))) ;
		if (null == current) {
			throw new CompileException("no more tokens.");
		}
		return current;
	}

	/**
	 * Match token.
	 * 
	 * @param str
	 */
	public void match(String str) {
		String next = nextToken();
		if (!str.equalsIgnoreCase(next)) {
			throw new CompileException("'" + str + "' expected, get '" + next + "'.");
		}
	}

	/**
	 * End of sentence
	 */
	public boolean isEos() {
		// Discards leading whitespace tokens while looking ahead, so true means only whitespace or
		// nothing remained; the first real token stays queued.
		String token = null;
		do{
			if(null!=token){
				token=tokenQueue.poll();
			}
			token = tokenQueue.peek();
		}while(null!=token && (" ".equals(token) || "\r".equals(token)||"\t".equals(token)||"\f".equals(token)||"\n".equals(token))) ;
		
		return null == token ;
	}

	/**
	 * get current token
	 */
	public String currentToken(){
		return current;
	}
	
	/**
	 * peek next token
	 */
	public String peekNext() {
		String nextToken=tokenQueue.peek();
		// Unlike peekNextElement, this consumes any whitespace before the next token.
		while(null!=nextToken && (" ".equals(nextToken) || "\r".equals(nextToken)||"\t".equals(nextToken)||"\f".equals(nextToken)||"\n".equals(nextToken))) {
			tokenQueue.poll();
			nextToken=tokenQueue.peek();
		}
		if (null == nextToken) {
			throw new CompileException("no more tokens.");
		}
		return nextToken;
	}

	/**
	 * peek next element
	 */
	public String peekNextElement() {
		// Returns whitespace tokens as they are, which compileString relies on to keep spaces
		// inside quotes.
		String nextToken = tokenQueue.peek();
		if (null == nextToken) {
			throw new CompileException("no more tokens.");
		}
		return nextToken;
	}
}
