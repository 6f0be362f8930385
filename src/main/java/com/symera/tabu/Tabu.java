/*
 * Plain holder for a word and five tabu strings in public fields.
 */
package com.symera.tabu;

public class Tabu {

	public String kelime;
	public String tabu1;
	public String tabu2;
	public String tabu3;
	public String tabu4;
	public String tabu5;

}
