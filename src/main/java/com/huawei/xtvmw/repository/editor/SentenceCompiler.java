/*
 * Turns one sentence of a small insert/update/delete language into a Clause ready to execute, by
 * recursive descent over tokens from SentenceLexer. compile reads the keyword, and the clause
 * method then reads the alias and, as its form needs, set properties and a where clause, before
 * requiring the input to end. Property values are parsed recursively into Strings, Lists, Maps,
 * typed arrays or boxed literals. A syntax problem raises CompileException, and no repository is
 * touched until execute is called on the result.
 */
package com.huawei.xtvmw.repository.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository SQL Lang Compiler
 * 
 * <code>
 * [compile]-/-[insert_clause]-/-[delete_clause]-/-[update_clause]
 *    -/-[insert_clause]-/-insert-space-[ref_name]...
 *    -/-[delete_clause]-/-delete-space-from-space-[ref_name]...
 *    -/-[update_clause]-/-update-space-[ref_name]...
 *    
 *    -/-[where_clause]-/-where-space-id-{=|>|<} ...
 *    -/-[id]-/-'-...-'
 * 
 * </code>
 * 
 * 
 */
public class SentenceCompiler {
	/**
	 * Delimiters returned as single-character tokens in addition to whitespace, so id>5 splits
	 * into id, > and 5.
	 */
	private static final String DELIM = "=[]{}'><:,#()";

	private SentenceLexer lexer;

	/**
	 * Each compiler instance owns one lexer and serves a single sentence, since compiling consumes
	 * its tokens.
	 */
	private SentenceCompiler(String sentence) {
		lexer = SentenceLexer.tokenize(sentence, DELIM);
	}

	/**
	 * compile to executable clause. for insert,update and delete.
	 * 
	 * @param sentence
	 * @throws CompileException
	 */
	public static Clause compile(String sentence) {
		return new SentenceCompiler(sentence).compile();
	}

	/**
	 * The first token picks the clause kind, case-insensitively.
	 */
	private Clause compile() {
		String token = lexer.nextToken();
		if ("update".equalsIgnoreCase(token)) {
			return compileUpdateClause();
		} else if ("insert".equalsIgnoreCase(token)) {
			return compileInsertClause();
		} else if ("delete".equalsIgnoreCase(token)) {
			return compileDeleteClause();
		} else {
			throw new CompileException("unsupported operation :" + token);
		}
	}

	/**
	 * Expects: update alias set name=value, ... where id op 'id'.
	 */
	private Clause compileUpdateClause() {
		Clause.UpdateClause clause = new Clause.UpdateClause();
		
		clause.setAlias(lexer.nextToken());

		lexer.match("set");

		compileProperties(clause);

		compileWhereClause(clause);

		matchEndOfSentence();
		return clause;
	}

	/**
	 * Expects: delete from alias where id op 'id'; delete has no set part.
	 */
	private Clause compileDeleteClause() {
		Clause.DeleteClause clause = new Clause.DeleteClause();
		
		lexer.match("from");
		
		clause.setAlias(lexer.nextToken());

		compileWhereClause(clause);
		matchEndOfSentence();
		return clause;
	}

	/**
	 * Expects: insert into alias set name=value, ... with no where part; anything left after the
	 * properties fails matchEndOfSentence.
	 */
	private Clause compileInsertClause() {
		Clause.InsertClause clause = new Clause.InsertClause();

		lexer.match("into");
		clause.setAlias(lexer.nextToken());

		lexer.match("set");
		compileProperties(clause);

		matchEndOfSentence();
		return clause;
	}

	/**
	 * The id must be a quoted string after the operator; for example, where id > '100' sets GT and
	 * entityId 100.
	 */
	private void compileWhereClause(Clause.AbstractClause clause) {
		lexer.match("where");
		lexer.match("id");

		String oper = lexer.nextToken();
		if (">".equals(oper)) {
			clause.setOperate(Clause.AbstractClause.GT);
		} else if ("<".equals(oper)) {
			clause.setOperate(Clause.AbstractClause.LT);
		} else if ("=".equals(oper)) {
			clause.setOperate(Clause.AbstractClause.EQ);
		} else {
			throw new CompileException("unsupported operator :" + oper);
		}

		clause.setEntityId(compileString());
	}

	private void matchEndOfSentence() {
		if (!lexer.isEos()) {
			throw new CompileException("unknown end of sentence.");
		}
	}

	/**
	 * Reads comma-separated name=value pairs until the input ends or the next token is where. The
	 * lookahead becomes null when peekNext runs out of tokens, which leaves isEos to end the loop.
	 */
	private void compileProperties(Clause.AbstractClause clause) {
		boolean first = true;
		String next = lexer.peekNext();
		while (!lexer.isEos() && !"where".equalsIgnoreCase(next)) {
			if (!first) {
				lexer.match(",");
			} else {
				first = false;
			}

			String propName = lexer.nextToken();
			lexer.match("=");
			clause.setProperty(propName, this.compileObject());
			try {
				next = lexer.peekNext();
			} catch (CompileException e) {
				next = null;
			}
		}
	}

	/**
	 * The next token chooses the value form: [ for a list, { for a map, ' for a string, # for a
	 * typed array, and otherwise a bare literal.
	 */
	private Object compileObject() {
		String valueStart = lexer.peekNext();
		if ("[".equals(valueStart)) {
			return compileList();
		} else if ("{".equals(valueStart)) {
			return compileMap();
		} else if ("'".equals(valueStart)) {
			return compileString();
		} else if ("#".equals(valueStart)) {
			return compileArray();
		} else {
			return compileInnerTypeObject(lexer.nextToken());
		}
	}

	/**
	 * Bare literals are tried in the order null, boolean, int, long, short. 12 gives Integer, 12L
	 * gives Long and 12s gives Short, while text such as abc or 1.5 fails.
	 */
	private Object compileInnerTypeObject(String value) {
		if ("null".equals(value)) {
			return null;
		}

		if (isBoolean(value)) {
			return toBoolean(value);
		} else if (isInteger(value)) {
			return toInteger(value);
		} else if (isLong(value)) {
			return toLong(value);
		} else if (isShort(value)) {
			return toShort(value);
		} else {
			throw new CompileException("unrecognised value :" + value);
		}
	}

	private String compileString() {
		StringBuffer sb = new StringBuffer();
		lexer.match("'");

		// Uses element access, which keeps whitespace tokens, so 'a b' yields a b with the space
		// intact; the tokens between the quotes are joined in order.
		String next = lexer.peekNextElement();
		while (!"'".equals(next)) {
			sb.append(next);
			lexer.nextElement();
			next = lexer.peekNextElement();
		}

		lexer.match("'");
		return sb.toString();
	}

	/**
	 * Keys and values may take any value form; a repeated key keeps the last value.
	 */
	private Map compileMap() {
		Map map = new HashMap();

		lexer.match("{");
		boolean first = true;

		String next = lexer.peekNext();
		while (!"}".equals(next)) {
			if (!first) {
				lexer.match(",");
			} else {
				first = false;
			}

			Object key = compileObject();
			lexer.match(":");
			Object value = compileObject();

			map.put(key, value);

			next = lexer.peekNext();
		}

		lexer.match("}");
		return map;
	}

	private List compileList() {
		List list = new ArrayList();

		lexer.match("[");
		boolean first = true;

		String next = lexer.peekNext();
		while (!"]".equals(next)) {
			if (!first) {
				lexer.match(",");
			} else {
				first = false;
			}

			Object value = compileObject();
			list.add(value);

			next = lexer.peekNext();
		}

		lexer.match("]");
		return list;
	}

	private Object compileArray() {
		lexer.match("#");

		// The type letter selects the result: lower-case i, l and s give primitive arrays,
		// upper-case I, L and S give boxed arrays, and w or W gives a String array.
		String typeStr = lexer.nextToken();
		// w String,i int,I Integer,l long,L Long,s short,S Short
		if (-1 == "WwIiLlSs".indexOf(typeStr)) {
			throw new CompileException("array does not support type '" + typeStr + "'.");
		}

		lexer.match("(");

		List list = new ArrayList();

		boolean first = true;
		String next = lexer.peekNext();
		while (!")".equals(next)) {
			if (!first) {
				lexer.match(",");
			} else {
				first = false;
			}

			// Each element is cast to the chosen type, so it must be written in that type's
			// literal form. For example, #l(3L,4L) gives long[]{3,4}, while #l(3) fails with
			// ClassCastException.
			Object value = compileObject();
			if ("w".equalsIgnoreCase(typeStr)) {
				list.add((String) value);
			} else if ("i".equalsIgnoreCase(typeStr)) {
				list.add((Integer) value);
			} else if ("L".equalsIgnoreCase(typeStr)) {
				list.add((Long) value);
			} else if ("S".equalsIgnoreCase(typeStr)) {
				list.add((Short) value);
			}
			next = lexer.peekNext();
		}
		lexer.match(")");

		if ("w".equalsIgnoreCase(typeStr)) {
			return list.toArray(new String[list.size()]);
		} else if ("i".equals(typeStr)) {
			int[] intArr = new int[list.size()];
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					intArr[i] = (Integer) list.get(i);
				}
			}
			return intArr;
		} else if ("I".equals(typeStr)) {
			return list.toArray(new Integer[list.size()]);
		} else if ("l".equals(typeStr)) {
			long[] longArr = new long[list.size()];
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					longArr[i] = (Long) list.get(i);
				}
			}
			return longArr;
		} else if ("L".equalsIgnoreCase(typeStr)) {
			return list.toArray(new Long[list.size()]);
		} else if ("s".equals(typeStr)) {
			short[] shortArr = new short[list.size()];
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					shortArr[i] = (Short) list.get(i);
				}
			}
			return shortArr;
		} else if ("S".equalsIgnoreCase(typeStr)) {
			return list.toArray(new Short[list.size()]);
		} else {
			return list;
		}
	}

	/**
	 * Rejects L, l, S and s suffixes first so that long and short literals are not taken as ints;
	 * an out-of-range value such as 3000000000 also returns false.
	 */
	private static boolean isInteger(String token) {
		if (token.endsWith("L") || token.endsWith("l") || token.endsWith("S") || token.endsWith("s")) {
			return false;
		}

		try {
			Integer.parseInt(token);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isBoolean(String token) {
		return "true".equalsIgnoreCase(token) || "false".equalsIgnoreCase(token);
	}

	private static boolean toBoolean(String token) {
		if (isBoolean(token)) {
			return Boolean.parseBoolean(token);
		} else {
			throw new CompileException(token + " is not an boolean.");
		}
	}

	private static int toInteger(String token) {
		if (token.endsWith("L") || token.endsWith("l") || token.endsWith("S") || token.endsWith("s")) {
			throw new CompileException(token + " is not an integer.");
		}

		try {
			return Integer.parseInt(token);
		} catch (Exception e) {
			throw new CompileException(token + " is not an integer.");
		}
	}

	/**
	 * The suffix is stripped before parsing, so 7L parses as 7.
	 */
	private static boolean isLong(String token) {
		if (!(token.endsWith("L") || token.endsWith("l"))) {
			return false;
		}

		try {
			Long.parseLong(token.substring(0, token.length() - 1));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static long toLong(String token) {
		if (!(token.endsWith("L") || token.endsWith("l"))) {
			throw new CompileException(token + " is not a long.");
		}

		try {
			return Long.parseLong(token.substring(0, token.length() - 1));
		} catch (Exception e) {
			throw new CompileException(token + " is not a long.");
		}
	}

	private static boolean isShort(String token) {
		if (!(token.endsWith("S") || token.endsWith("s"))) {
			return false;
		}

		try {
			Short.parseShort(token.substring(0, token.length() - 1));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static short toShort(String token) {
		if (!(token.endsWith("S") || token.endsWith("s"))) {
			throw new CompileException(token + " is not a short.");
		}

		try {
			return Short.parseShort(token.substring(0, token.length() - 1));
		} catch (Exception e) {
			throw new CompileException(token + " is not a short.");
		}
	}
}
