package EvdaRen;

import java.util.ArrayList;

/**
 * The bound parameters of a statement, in order.
 */
public class ParameterList extends ArrayList<Parameter> {
}
